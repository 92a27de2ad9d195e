/*
 * Shows a dialog where the player enters a phone number, requests an SMS code and submits both to
 * bind the phone to the account. initViews looks up every view by its resource name and creates
 * the 90-second code timer, and setListeners then wires those views, so it needs initViews to have
 * run first. Getting a code and binding both check the number locally, show a loading indicator,
 * call MemberApi and report the server result in a toast. The timer starts only after a successful
 * code request and is cancelled whenever the dialog is dismissed.
 */
package com.melvilia.gamesdk.pro.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

/**
 * 绑定手机弹窗
 */
public class BindPhoneDialog extends BaseDialog2 {

    /**
     * 手机号输入框左侧的图标
     */
    private ImageView accountImageView;
    /**
     * 验证码输入框左侧的图标
     */
    private ImageView pwdImageView;

    /**
     * 可以清除手机号码文本
     */
    private ImageView clearPhoneImageView;
    /**
     * 可以清除验证码的图标
     */
    private ImageView clearCodeImageView;

    private EditText codeEditText;
    private EditText phoneEditText;

    /**
     * Takes the place of getCodeTextView while the countdown runs; the timer callbacks swap the
     * two views' visibility.
     */
    private TextView countTimeTextView;
    private TextView getCodeTextView;
    private TextView nextTextView;
    private TextView protocolTextView;
    /**
     * Created in initViews with a 90 s span and a 1 s tick, started in sendVerifyCode only on
     * success, and cancelled in dismiss.
     */
    private CodeCountDownTimer codeTimer;
    private TextView bindTextView;
    private View verticalLine;
    private View accountBottomLine;
    private View pwdBottomLine;

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    /**
     * Cancels the countdown first so that onTick and onFinish stop updating views of a dialog that
     * is gone; the null check covers a dismiss before initViews has created the timer.
     */
    @Override
    public void dismiss() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode(final String phone) {
        // Each callback below dismisses the loading indicator shown here, on success and on error
        // alike.
        LoadingUtils2.showLoading(getActivity());
        MemberApi memberApi = new MemberApi();
        // Requests a code with the fixed type string "binding" for the number that the click
        // handler has already checked.
        memberApi.sendCode("binding", phone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {

                LoadingUtils2.dismissLoading();
                // The countdown, which hides the get-code button, starts only when the server
                // reports success, so a failed request leaves the button available for another
                // try.
                if (JsonUtils.isSuccess(data)) {
                    codeTimer.start();

                    ToastUtils2.showToast(JsonUtils.parseMessage(data));
                } else {
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(data));
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

                LoadingUtils2.dismissLoading();
                ToastUtils2.showToast(ErrorFormatter.formatError(e));
            }
        });
    }

    /**
     * 绑定手机提交请求
     */
    private void bindPhone() {
        // Checks run in order: empty number, then number format, then empty code. The first
        // failure shows its toast and returns before any request is sent.
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }

        // Only the first character and the length are checked. An 11-character string starting
        // with 1 passes, while a 10-character one, or one starting with 2, gets the format toast.
        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils2.showToast("请输入正确的手机号码！");
            return;
        }
        String safeCode = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(safeCode)) {
            ToastUtils2.showToast("请输入短信验证码！");
            return;
        }

        LoadingUtils2.showLoading(getActivity());
        MemberApi memberApi = new MemberApi();
        memberApi.bindPhone(phone, safeCode, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {

                LoadingUtils2.dismissLoading();
                // dismiss cancels the timer and, when the dialog was opened through show, fires
                // the caller's dismiss listener before the success toast appears.
                if (JsonUtils.isSuccess(data)) {
                    dismiss();

                    ToastUtils2.showToast("绑定成功");
                } else {
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(data));
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

                LoadingUtils2.dismissLoading();
                ToastUtils2.showToast(ErrorFormatter.formatError(e));
            }
        });
    }


    @Override
    public void updateButtonText() {
        // An anti-addiction state of 1 turns the secondary button into an exit button, and any
        // other value offers to skip for now. This matches the branch in the button's click
        // handler.
        if (UserSession.getInstance().getAntiAddictionState() == 1) {
            nextTextView.setText("退出游戏");
        } else {
            nextTextView.setText("下次再说");
        }
    }

    @Override
    public void setListeners() {

        super.setListeners();

        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as bindPhone, repeated so that no code is requested for a number
                // that bindPhone would reject.
                String phone = phoneEditText.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showToast("请输入手机号码！");
                    return;
                }
                if (!phone.startsWith("1") || phone.length() != 11) {
                    ToastUtils2.showToast("请输入正确的手机号码！");
                    return;
                }
                sendVerifyCode(phone);
            }
        });

        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before exitProcess, so the timer is cancelled and the dismiss
                // listener fires even on the exit path taken when the state is 1.
                dismiss();
                if (UserSession.getInstance().getAntiAddictionState() == 1) {

                    DySdkApi.getInstance().exitProcess();
                }
            }
        });

        bindTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        clearCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEditText.setText("");
            }
        });
        clearPhoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEditText.setText("");
            }
        });
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page, whose URL comes from ConfigManager, in
                // WebViewActivity.
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is hidden whenever focus leaves, and shown on focus only if text
                // is already present. The text watcher below applies the same rule while typing,
                // so the icon shows only for a focused, non-empty field.
                if (!hasFocus) {
                    clearPhoneImageView.setVisibility(View.GONE);
                } else {

                    if (phoneEditText.getText().length() > 0) {
                        clearPhoneImageView.setVisibility(View.VISIBLE);
                    }
                }


                // Focus also switches the left icon between its _sel and _nor drawables and the
                // underline between blue and grey, all looked up by resource name.
                if (hasFocus) {
                    accountImageView.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_phone_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountImageView.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_phone_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }

            }
        });
        // Mirrors the phone field's focus handling, using the code field's own clear icon, left
        // icon and underline.
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearCodeImageView.setVisibility(View.GONE);
                } else {

                    if (codeEditText.getText().length() > 0) {
                        clearCodeImageView.setVisibility(View.VISIBLE);
                    }
                }

                if (hasFocus) {
                    pwdImageView.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdImageView.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }

            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check keeps the icon hidden when the text changes while the field is
                // unfocused. Clearing the text gives length 0 and always hides the icon.
                if (s != null && s.length() > 0 && phoneEditText.hasFocus()) {
                    clearPhoneImageView.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher, applied to the code field and its clear icon.
                if (s != null && s.length() > 0 && codeEditText.hasFocus()) {
                    clearCodeImageView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void initViews() {
        // Views are looked up by id name rather than through generated constants. Every listener
        // in setListeners uses these fields, so they must be assigned first.
        phoneEditText = findViewByName("telephone_et");
        codeEditText = findViewByName("verify_code_et");
        countTimeTextView = findViewByName("time_count_tv");
        getCodeTextView = findViewByName("get_tel_verify_code_tv");
        nextTextView = findViewByName("next_tv");
        clearPhoneImageView = findViewByName("clear_telephone_iv");
        clearCodeImageView = findViewByName("clear_verify_code_iv");
        bindTextView = findViewByName("bind_tv");
        accountImageView = findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdImageView = findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        protocolTextView = findViewByName("protocal_tv");
        verticalLine = findViewByName("vertical_line");
        // 90 * 1000 ms in total with a 1000 ms tick gives about one onTick per second, counting
        // down from roughly 90 s.
        codeTimer = new CodeCountDownTimer(90 * 1000, 1000);

    }

    /**
     * Attaches the caller's dismiss listener, which then fires on any dismiss of this dialog,
     * including after a successful bind or a tap on the next button, and shows the dialog through
     * DialogHelper.
     */
    public static void show(Activity activity, DialogInterface.OnDismissListener listener) {
        Dialog dialog = new BindPhoneDialog(activity);
        dialog.setOnDismissListener(listener);
        DialogHelper.showDialog(activity, dialog);
    }

    /**
     * Declared as an inner class so its callbacks can reach the dialog's text views.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the get-code button returns with its original label and the
            // countdown label is hidden.
            if (getCodeTextView != null) {
                getCodeTextView.setText("获取验证码");
                getCodeTextView.setVisibility(View.VISIBLE);
                countTimeTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeTextView != null) {
                // Integer division truncates, so 89500 ms remaining shows "89秒". The get-code
                // button stays hidden on every tick.
                String timeStr = millisUntilFinished / 1000 + "秒";
                getCodeTextView.setVisibility(View.GONE);
                countTimeTextView.setVisibility(View.VISIBLE);
                countTimeTextView.setText(timeStr);
            }
        }
    }

    @Override
    public String getLayoutName() {
        // Name of the layout resource for this dialog, resolved by name in the same way as the
        // view ids.
        return "dy_register_bind_phone_layout";
    }
}
