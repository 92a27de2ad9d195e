/*
 * Runs registration by phone number: the user enters a number, asks for an SMS code, and then
 * submits the number, the code and a password. requestSmsCode and the register button apply the
 * same check to the number. A successful code request starts the SmsCountDownTimer created in
 * onShow, which hides the get-code link behind a seconds counter until the timer finishes or
 * dismiss cancels it. sendMsgTipsTv and findPasswordTv report the last code request and are hidden
 * again when the number is edited or cleared, or when the countdown ends. Registration itself goes
 * through AccountLoginCallback with type "3".
 */
package com.melvilia.gamesdk.pro.bind;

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

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.ForgetPasswordDialog;

public class RegisterPhoneDialog extends BaseDialog2 {
    private EditText phoneEt;
    private EditText verifyCodeEt;
    private EditText passwordEt;
    private TextView getVerifyCodeTv;
    private TextView timeCountTv;
    private TextView registerTv;
    private TextView sendMsgTipsTv;
    private TextView findPasswordTv;
    private CheckBox agreeCk;
    private TextView protocolTv;
    private ImageView clearUsernameIv;
    private ImageView clearVerifyCodeIv;
    private ImageView clearPasswordIv;
    private ImageView accountIv;
    private View accountBottomLine;
    private ImageView pwdIv;
    private View pwdBottomLine;
    private ImageView verifyCodeIv;
    private View verifyCodeBottomLine;
    private ImageView backIv;
    private TextView quickRegisterTv;
    private TextView accountPasswordLoginTv;
    /**
     * Created in onShow, not in the constructor. requestSmsCode calls start() on it without a null
     * check, so onShow must have run before a code request succeeds.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Made visible in onShow so the agreement checkbox and link are shown with the form.
     */
    private View protocolLayout;

    public RegisterPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        // 90-second countdown before another SMS code can be requested
        countDownTimer = new SmsCountDownTimer(90 * 1000, 1000);
        protocolLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every navigation link opens the next dialog before dismissing this one, so some login dialog
     * stays on screen. Cancelling instead reports a login cancel to DySdkApi.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        accountPasswordLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickRegisterDialog.show(getActivity());
                dismiss();
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        // The number is passed untrimmed. This link only becomes visible through the branch in
        // requestSmsCode that reveals it.
        findPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordDialog.show(getActivity(),phoneEt.getText().toString());
                dismiss();
            }
        });

        // The tips name the number that was just removed, so they are hidden together with it. The
        // setText also runs the phone watcher, which hides them again.
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEt.setText("");
                sendMsgTipsTv.setVisibility(View.GONE);
                findPasswordTv.setVisibility(View.GONE);
            }
        });
        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });
        clearVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEt.setText("");
            }
        });

        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is trimmed. The code and password are sent exactly as
                // typed, so spaces inside them are kept.
                final String phone = phoneEt.getText().toString().trim();
                final String verifyCode = verifyCodeEt.getText().toString();
                final String password = passwordEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showToast("请输入手机号码！");
                    return;
                }
                // Only the first character and the length are checked. For example, "13800000000"
                // passes, while "23800000000" (wrong first digit) and "1380000000" (10 characters)
                // both fail.
                if (!phone.startsWith("1") || phone.length() != 11) {
                    ToastUtils2.showToast("请输入正确的手机号码！");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils2.showToast("请输入验证码！");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils2.showToast("请输入密码！");
                    return;
                }
                // Only the confirm listener is given. It ticks the box and registers with the
                // values captured at this click.
                if (!agreeCk.isChecked()) {
                    DialogHelper.showConfirmDialog(getActivity(), "您尚未同意示例平台用户服务协议", "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    agreeCk.setChecked(true);
                                    doRegister(phone, verifyCode, password);
                                }
                            },null);
                } else {
                    doRegister(phone, verifyCode, password);
                }
            }
        });
        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });

        // On focus gain the clear icon is set both ways depending on the text, and on focus loss
        // it is always hidden. The icon and underline switch between the _sel and _nor drawables.
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneEt.getText().length() > 0) {
                        clearUsernameIv.setVisibility(View.VISIBLE);
                    } else {
                        clearUsernameIv.setVisibility(View.GONE);
                    }
                    accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                    accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (verifyCodeEt.getText().length() > 0) {
                        clearVerifyCodeIv.setVisibility(View.VISIBLE);
                    } else {
                        clearVerifyCodeIv.setVisibility(View.GONE);
                    }
                    verifyCodeIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    verifyCodeBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                    verifyCodeIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    verifyCodeBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));

                }
            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEt.getText().length() > 0) {
                        clearPasswordIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordIv.setVisibility(View.GONE);
                    }
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_password_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_password_nor"));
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
                // The icon needs focus as well as text, so text set while another field has focus
                // leaves it hidden.
                if (s != null && s.length() > 0 && phoneEt.hasFocus()) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                }
                // Any change to the number makes the tips about the previous number out of date,
                // so both are hidden on every edit.
                sendMsgTipsTv.setVisibility(View.GONE);
                findPasswordTv.setVisibility(View.GONE);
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
                // Same rule as the phone field: the icon needs both text and focus.
                if (s != null && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && passwordEt.hasFocus()) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs only on cancel. The navigation links call dismiss, so they don't report a cancelled
        // login to DySdkApi.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DySdkApi.getInstance().cancelLogin();
            }
        });
    }

    @Override
    public void dismiss() {
        // Stops ticks and onFinish from updating the views once the dialog is gone. The null check
        // covers a dismiss that happens before onShow created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * Checks the number with the same rule as the register button, shows a loading indicator, and
     * asks MemberApi for a "register" code. The response either starts the countdown, reveals the
     * recovery link, or only shows a toast.
     */
    private void requestSmsCode() {

        final String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils2.showToast("请输入正确的手机号码！");
            return;
        }

        // Both callbacks hide this indicator first, so it is cleared whether or not the request
        // reaches the server.
        LoadingUtils2.showLoading(getActivity());
        new MemberApi().sendCode("register",phone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingUtils2.dismissLoading();
                // The code is parsed before the success check but is only read in the branches
                // that run when the request did not succeed.
                String code = JsonUtils.parseCode(data);
                if (JsonUtils.isSuccess(data)) {
                    // Starting the countdown is what hides the get-code link. The tip shows the
                    // number in orange through Html.fromHtml.
                    countDownTimer.start();
                    sendMsgTipsTv.setVisibility(View.VISIBLE);
                    findPasswordTv.setVisibility(View.GONE);
                    String tipsHtml = "已向手机<font color='#ff9900'>" + phone + "</font>发送短信验证码";
                    sendMsgTipsTv.setText(Html.fromHtml(tipsHtml));
                    ToastUtils2.showToast(JsonUtils.parseMessage(data));
                } else if ("10007".equals(code)) {
                    // the number is already registered: offer password recovery
                    String tipsHtml = String.format("号码<font color='#FF9600'>%s</font>已经被注册", phone);
                    sendMsgTipsTv.setText(Html.fromHtml(tipsHtml));
                    sendMsgTipsTv.setVisibility(View.VISIBLE);
                    // This is the only place findPasswordTv is made visible. Editing the number,
                    // clearing it, or the countdown ending hides it again.
                    findPasswordTv.setVisibility(View.VISIBLE);
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(data));
                }else {
                    // No countdown starts here, so the get-code link stays available for another
                    // try.
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(data));
                }
            }

            @Override
            public void onError(Throwable e, boolean isRetry) {
                LoadingUtils2.dismissLoading();
                // Network or parsing failures are turned into a toast message by ErrorFormatter;
                // the view state is left unchanged.
                ToastUtils2.showToast(ErrorFormatter.formatError(e));
            }
        });
    }

    @Override
    public void bindViews() {
        phoneEt = findViewByName("telephone_et");
        verifyCodeEt = findViewByName("verify_code_et");
        passwordEt = findViewByName("password_et");
        getVerifyCodeTv = findViewByName("get_tel_verify_code_tv");
        timeCountTv = findViewByName("time_count_tv");
        registerTv = findViewByName("register_tv");
        sendMsgTipsTv = findViewByName("send_msg_tips_tv");
        findPasswordTv = findViewByName("find_password_tv");
        agreeCk = findViewByName("agree_ck");
        protocolTv = findViewByName("protrocal_tv");
        // setFlags replaces all of the paint's flags with the underline flag, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        findPasswordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPasswordTv.getPaint().setAntiAlias(true);
        clearUsernameIv = findViewByName("clear_username_iv");
        clearVerifyCodeIv = findViewByName("clear_verify_code_iv");
        clearPasswordIv = findViewByName("clear_password_iv");
        accountIv = findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIv = findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        verifyCodeIv = findViewByName("verify_code_iv");
        verifyCodeBottomLine = findViewByName("verify_code_bottom_line");
        backIv = findViewByName("back_iv");
        accountPasswordLoginTv = findViewByName("account_password_login_tv");
        quickRegisterTv = findViewByName("quick_register_tv");
        protocolLayout = findViewByName("protocol_layout");
    }

    /**
     * An inner class, so its callbacks read the dialog's views directly. The views are only
     * touched while getVerifyCodeTv is bound.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Returns the form to its state before the request: the get-code link comes back with its
         * label, and the counter and both tips are hidden.
         */
        public void onFinish() {
            if (getVerifyCodeTv != null) {
                getVerifyCodeTv.setText("获取验证码");
                getVerifyCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
                sendMsgTipsTv.setVisibility(View.GONE);
                findPasswordTv.setVisibility(View.GONE);
            }
        }

        public void onTick(long millisUntilFinished) {
            if (getVerifyCodeTv != null) {
                // Integer division truncates, so 45,700 ms left shows 45 followed by the seconds
                // suffix.
                String time = (millisUntilFinished / 1000) + "秒";
                getVerifyCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(time);
            }
        }
    }

    /**
     * The loading indicator is shown here and is not hidden by this method. The callback receives
     * the password, the type string "3" and this dialog.
     */
    private void doRegister(String phone, String verifyCode, String password) {
        LoadingUtils2.showLoading(getActivity());
        new MemberApi().registerByMobile(phone, verifyCode, password, new AccountLoginCallback(getActivity(), password, "3", this));
    }

    @Override
    public String getLayoutName() {
        return "dy_register_phone_activity";
    }

    /**
     * Entry point used by the other dialogs' links. Each call creates a fresh dialog whose onShow
     * makes a new timer.
     */
    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new RegisterPhoneDialog(activity));
    }

}
