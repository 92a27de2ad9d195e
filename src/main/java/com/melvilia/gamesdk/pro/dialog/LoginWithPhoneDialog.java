/*
 * Logs a user in with a mobile number and an SMS code. The get-code button checks the number and
 * asks the member service to send a code; on success it starts a 90-second countdown that hides
 * the button until the countdown ends. The play button checks number, code and the agreement box,
 * then calls login, either directly or through a confirm dialog whose LoginConfirmListener ticks
 * the box first. Focus and text listeners show each clear icon only while its field is focused and
 * non-empty, and swap the field's icon and underline color. dismiss stops the countdown.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.AnimUtils;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class LoginWithPhoneDialog extends BaseDialog2 {
    private static final String TAG = "LoginWithPhoneActivity";
    private EditText phoneEt, verifyCodeEt;
    private TextView telVerifyCodeTv;
    private TextView timeCountTv;
    /**
     * Created in initData and started only after a code is sent. It stays null if initData has not
     * run, which is why dismiss checks it.
     */
    private CodeCountDownTimer countDownTimer;
    private TextView playGameTv;
    private ImageView clearPhoneIv, clearCodeIv;
    private ImageView accountIv, pwdIv;
    private View accountBottomLine, pwdBottomLine;
    /**
     * Package-private so LoginConfirmListener can tick it before calling login.
     */
    CheckBox agreeCheckBox;
    private TextView protocolTv;
    private TextView accountLoginTv;
    private TextView kefuTv;
    private View protocolLayout;


    public LoginWithPhoneDialog(Activity activity) {
        super(activity);
    }


    @Override
    public void dismiss() {
        // Cancelling first stops pending ticks and onFinish from updating the views once the
        // dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();

    }

    /**
     * While running, replaces the get-code button with a seconds label, and restores the button
     * when it finishes. Hiding the button during the count keeps a second code request from
     * starting before the countdown ends.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (telVerifyCodeTv != null) {
                telVerifyCodeTv.setText("获取验证码");
                telVerifyCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (telVerifyCodeTv != null) {
                // Integer division drops the fraction, so 89,400 ms left shows as 89 seconds.
                String countText = millisUntilFinished / 1000 + "秒";
                telVerifyCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(countText);
            }
        }
    }


    private void validateAndLogin() {
        String phoneString = phoneEt.getText().toString().trim();
        // 验证手机号码
        if (TextUtils.isEmpty(phoneString)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }

        // Only a leading 1 and a length of exactly 11 characters are checked. A twelve-character
        // number or one starting with 2 is rejected, while 1 followed by ten digits passes.
        if (!phoneString.startsWith("1") || phoneString.length() != 11) {
            ToastUtils2.showToast("请输入正确的手机号码！");
            return;
        }

        final String verifyCodeString = verifyCodeEt.getText().toString().trim();
        // 验证验证码
        if (TextUtils.isEmpty(verifyCodeString)) {
            ToastUtils2.showToast("请输入短信验证码！");
            return;
        }
        // Without the agreement, login is deferred to a confirm dialog. Its listener captures the
        // already validated phone and code, so later edits to the fields do not change what it
        // submits.
        if (!agreeCheckBox.isChecked()) {
            DialogHelper.showConfirmDialog(getActivity(), "您尚未同意平台用户服务协议", "确定", "取消", new LoginConfirmListener(this, phoneString, verifyCodeString), null);

        } else {
            login(phoneString, verifyCodeString);
        }
    }


    @Override
    public String getLayoutName() {
        return "dy_login_with_telephone_activity";
    }

    @Override
    public void initData() {
        AnimUtils.underlineText(protocolTv);
        // 90 * 1000 ms in total with a tick every 1000 ms gives a countdown from about 90 seconds,
        // with one label update per second.
        countDownTimer = new CodeCountDownTimer(90 * 1000, 1000);
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        telVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same phone rules as validateAndLogin before a code is requested, so
                // the service is only called with an 11-character number starting with 1.
                String phoneString = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phoneString)) {
                    ToastUtils2.showToast("请输入手机号码！");
                    return;
                }
                if (!phoneString.startsWith("1") || phoneString.length() != 11) {
                    ToastUtils2.showToast("请输入正确的手机号码！");
                    return;
                }
                requestVerifyCode(phoneString);

            }
        });
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndLogin();
            }
        });

        accountLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the account login dialog and then dismisses this one, which also cancels
                // any running countdown.
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils2.showServiceDialog(getActivity());
            }
        });
        clearCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEt.setText("");
            }
        });
        clearPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEt.setText("");
            }
        });
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear icon. Gaining focus shows it only if the
                // field already has text, the same rule the text watcher applies while typing.
                if (!hasFocus) {
                    clearPhoneIv.setVisibility(View.GONE);

                } else {
                    if (phoneEt.getText().length() > 0) {
                        clearPhoneIv.setVisibility(View.VISIBLE);
                    }
                }

                // A focused field gets the selected icon and the blue underline; an unfocused one
                // gets the normal icon and the grey line.
                if (hasFocus) {
                    accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_phone_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_phone_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));

                }
            }
        });
        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same clear-icon and highlight rules as the phone field, applied to the code
                // field's own icon and underline.
                if (!hasFocus) {
                    clearCodeIv.setVisibility(View.GONE);

                } else {
                    if (verifyCodeEt.getText().length() > 0) {
                        clearCodeIv.setVisibility(View.VISIBLE);
                    }
                }

                if (hasFocus) {
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));

                }
            }
        });
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into an empty field shows the icon and deleting the last character hides
                // it. Text set while the field is unfocused keeps the icon hidden.
                if (s != null && s.length() > 0 && phoneEt.hasFocus()) {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher for the code field's clear icon.
                if (s != null && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    clearCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void initViews() {
        phoneEt = findViewByName("telephone_et");
        verifyCodeEt = findViewByName("verify_code_et");
        timeCountTv = findViewByName("time_count_tv");
        telVerifyCodeTv = findViewByName("get_tel_verify_code_tv");
        playGameTv = findViewByName("play_game_tv");
        clearPhoneIv = findViewByName("clear_telephone_iv");
        clearCodeIv = findViewByName("clear_verify_code_iv");
        accountIv = findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIv = findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        protocolTv = findViewByName("protocal_tv");
        agreeCheckBox = findViewByName("agreen_protrocal_ck");
        protocolLayout = findViewByName("protocol_layout");
        accountLoginTv = findViewByName("account_login_tv");
        kefuTv = findViewByName("kefu_tv");
    }

    /**
     * 向服务器请求验证码
     *
     * @param phoneString 手机号
     */
    private void requestVerifyCode(String phoneString) {
        LoadingUtils2.showLoading(getActivity());
        MemberApi client = new MemberApi();
        client.sendCode("login", phoneString, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Both callbacks end the loading indicator before showing any message.
                LoadingUtils2.dismissLoading();
                if (JsonUtils.isSuccess(s)) {
                    // The countdown starts only when the service reports success. A failed send
                    // leaves the get-code button visible for another try.
                    countDownTimer.start();
                    ToastUtils2.showToast(JsonUtils.parseMessage(s));
                } else {
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(s));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils2.dismissLoading();
                ToastUtils2.showToast(ErrorFormatter.formatError(ex));
            }
        });
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new LoginWithPhoneDialog(activity));
    }

    /**
     * Reached from validateAndLogin and from LoginConfirmListener, both after the phone and code
     * have been checked. Nothing here closes the loading indicator; the outcome goes to
     * AccountLoginCallback, which receives the activity and this dialog.
     */
    final void login(String phoneString, String verifyCode) {
        // 登录
        LoadingUtils2.showLoading(getActivity());
        final MemberApi client = new MemberApi();
        client.loginByMobile(phoneString, verifyCode, new AccountLoginCallback(getActivity(), "", "3", this));
    }
}
