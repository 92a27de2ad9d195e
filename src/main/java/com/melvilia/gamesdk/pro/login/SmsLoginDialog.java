/*
 * Logs the player in with a phone number and a code delivered by voice call, guarded by a
 * 90-second resend countdown and an agreement check. requestVoiceCode validates the number and
 * asks MemberApi to place the call. On success it starts SmsCountdownTimer, which swaps the
 * get-code control for a seconds display and swaps it back when finished. The login control checks
 * number, code and agreement, then submitCodeLogin rechecks and loginWithCode sends the request
 * with an AccountLoginCallback bound to this dialog. Focus and text listeners keep the clear icons
 * and field highlights in step with input, and dismiss cancels the timer.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.ForgetPasswordDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class SmsLoginDialog extends BaseDialog2 {

    private ImageView backIcon;
    private EditText phoneEdit, codeEdit;
    private ImageView clearPhoneIcon;
    private ImageView clearCodeIcon;
    private TextView getCodeText;
    private TextView countdownText;
    private TextView sendTipsText;
    private TextView loginText;
    private TextView findPasswordText;
    private TextView protocolText;
    private ImageView accountIcon;
    private View accountLine;
    private ImageView codeIcon;
    private View codeLine;
    /**
     * Created in initData and started only after a successful code request; dismiss cancels it.
     */
    private SmsCountdownTimer countdownTimer;
    private CheckBox agreeCheckBox;
    private View protocolLayout;

    public SmsLoginDialog(Activity activity) {
        super(activity);
    }

    /**
     * As a non-static inner class, it reads this dialog's view fields directly, so it must not
     * keep ticking once the dialog is gone.
     */
    private class SmsCountdownTimer extends CountDownTimer {

        SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The null check skips the update if views are not bound. On finish, the get-code
            // control comes back with its label reset, and the tips and find-password text are
            // hidden.
            if (getCodeText != null) {
                getCodeText.setText("获取验证码");
                getCodeText.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
                sendTipsText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeText != null) {
                // Integer division floors the remaining time, for example 89,700 ms remaining
                // shows 89 seconds; ticks come every 1000 ms as set in initData.
                String count = (millisUntilFinished / 1000) + "秒";
                getCodeText.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(count);
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "dy_login_mob_sound_msg_layout";
    }

    @Override
    public void dismiss() {
        // Cancels the countdown before closing, so no further ticks reach this dialog's views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void initData() {
        // 90,000 ms in total with a tick every 1000 ms gives a 90-second wait before the get-code
        // control returns; the timer is created here but not started.
        countdownTimer = new SmsCountdownTimer(90000, 1000);
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        // Keeps whatever BaseDialog2's own initListener sets up before this dialog's listeners are
        // added.
        super.initListener();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first also cancels the timer; then one-tap login starts again.
                dismiss();
                MobLoginHelper.startLogin(getActivity());
            }
        });
        findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw, untrimmed phone text so the reset dialog can prefill it.
                ForgetPasswordDialog.show(getActivity(), phoneEdit.getText().toString());
                dismiss();
            }
        });
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the number also hides the send tips, since they name the number that
                // was called.
                phoneEdit.setText("");
                sendTipsText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
            }
        });
        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEdit.setText("");
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed here but the code is not. A code of only spaces passes this
                // step, and submitCodeLogin trims it to empty and rejects it there.
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showToast("请输入手机号码！");
                    return;
                }
                // Accepts exactly 11 characters starting with 1; an 11-character string starting
                // with 1 passes, while a 10-character one or one starting with 2 fails.
                if (!phone.startsWith("1") || phone.length() != 11) {
                    ToastUtils2.showToast("请输入正确的手机号码！");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.showToast("请输入验证码！");
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    // If the agreement is unchecked, a confirmation is shown; confirming ticks the
                    // box and submits, cancel does nothing, and the return stops the direct submit
                    // below.
                    DialogHelper.showConfirmDialog(getActivity(), "您尚未同意平台用户服务协议", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            agreeCheckBox.setChecked(true);
                            submitCodeLogin();
                        }
                    }, null);
                    return;
                }
                submitCodeLogin();
            }
        });
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVoiceCode();
            }
        });
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebViewActivity using the URL from ConfigManager.
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus gain, the clear icon shows only if there is text, and the icon and
                // underline switch to the selected look. On focus loss, the clear icon is always
                // hidden and the normal look returns.
                if (hasFocus) {
                    if (phoneEdit.getText().length() > 0) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIcon.setVisibility(View.GONE);
                    }
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_sel"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_nor"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same scheme as the phone field, applied to the code field's icon and underline.
                if (hasFocus) {
                    if (codeEdit.getText().length() > 0) {
                        clearCodeIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearCodeIcon.setVisibility(View.GONE);
                    }
                    codeIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    codeLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                    codeIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    codeLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires focus as well as text, so text set on an unfocused field does not show
                // the clear icon.
                if (s != null && s.length() > 0 && phoneEdit.hasFocus()) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
                // Any edit to the number hides the tips, so a visible tip never names a number
                // other than the one typed.
                sendTipsText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && codeEdit.hasFocus()) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only a cancel (back key or outside touch) reports a login cancel. Closing through dismiss()
        // does not trigger OnCancelListener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DySdkApi.getInstance().cancelLogin();
            }
        });
    }

    @Override
    public void initView() {
        phoneEdit = findViewByName("telephone_et");
        codeEdit = findViewByName("verify_code_et");
        getCodeText = findViewByName("get_tel_verify_code_tv");
        countdownText = findViewByName("time_count_tv");
        loginText = findViewByName("register_tv");
        sendTipsText = findViewByName("send_msg_tips_tv");
        findPasswordText = findViewByName("find_password_tv");
        agreeCheckBox = findViewByName("agree_ck");
        protocolText = findViewByName("protrocal_tv");
        // setFlags replaces all paint flags with only the underline flag, which is why
        // anti-aliasing is set again on the next line.
        findPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPasswordText.getPaint().setAntiAlias(true);
        backIcon = findViewByName("back_iv");
        clearPhoneIcon = findViewByName("clear_username_iv");
        clearCodeIcon = findViewByName("clear_verify_code_iv");
        accountIcon = findViewByName("account_iv");
        accountLine = findViewByName("account_bottom_line");
        codeIcon = findViewByName("verify_code_iv");
        codeLine = findViewByName("verify_code_bottom_line");
        protocolLayout = findViewByName("protocol_layout");
    }

    private void submitCodeLogin() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        // Repeats the click handler's number rule, now followed by a check of the trimmed code.
        if (phone.startsWith("1") && phone.length() == 11) {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.showToast("请输入短信验证码！");
                return;
            }
            loginWithCode(phone, code);
        } else {
            ToastUtils2.showToast("请输入正确的手机号码！");
        }
    }

    private void loginWithCode(String phone, String code) {
        LoadingUtils2.showLoading(getActivity());
        // Loading is shown before the request, and nothing in this method hides it; the callback
        // receives this dialog and the "3" argument.
        new MemberApi().loginByMobile(phone, code, new AccountLoginCallback(getActivity(), "", "3", this));
    }

    private void requestVoiceCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        if (phone.startsWith("1") && phone.length() == 11) {
            // Starts the countdown and shows the number only when JsonUtils reports success.
            // Otherwise only the error message is toasted.
            new MemberApi().sendCode("voiceLogin", phone, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String resp) {
                    // Loading is hidden first on both success and error, so an indicator does not
                    // outlive the response.
                    LoadingUtils2.dismissLoading();
                    if (JsonUtils.isSuccess(resp)) {
                        countdownTimer.start();
                        // The tip shows the number captured as final when the request was made,
                        // not any later edit.
                        sendTipsText.setVisibility(View.VISIBLE);
                        findPasswordText.setVisibility(View.GONE);
                        // Built as HTML so that Html.fromHtml renders the number in orange.
                        String tips = "开始向<font color='#ff9900'>" + phone + "</font>拨打语音电话，请注意接听并记录验证码。";
                        sendTipsText.setText(Html.fromHtml(tips));
                        ToastUtils2.showToast(JsonUtils.parseMessage(resp));
                    } else {
                        ToastUtils2.showToast(JsonUtils.formatErrorMessage(resp));
                    }
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    LoadingUtils2.dismissLoading();
                    // A failed request leaves the countdown unstarted, so the get-code control
                    // stays available for a retry.
                    ToastUtils2.showError(e);
                }
            });
        } else {
            ToastUtils2.showToast("请输入正确的手机号码！");
        }
    }

    /**
     * Each call shows a new instance, whose timer starts idle.
     */
    public static void showDialog(Activity activity) {
        DialogHelper.showDialog(activity, new SmsLoginDialog(activity));
    }

}
