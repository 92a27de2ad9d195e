/*
 * Lets a user reset a forgotten password by phone. It validates the number, requests an SMS code,
 * then submits phone, code and new password and hands the reply to PasswordResetCallback. initData
 * and bindListeners need findViews to have run first, since they use the views it finds. A
 * 90-second CodeCountDownTimer is created in initData and started only after the server accepts a
 * code request; it swaps the request button for a countdown and is cancelled on dismiss. Back and
 * account-login links return to AccountLoginDialog, and each input has focus and text listeners
 * that drive its clear icon, field icon and underline color.
 */
package com.melvilia.gamesdk.pro.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class ForgetPasswordDialog extends BaseDialog2 {
    private ImageView backIv;
    private EditText telephoneEt;
    private EditText verifyCodeEt;
    private EditText passwordEt;
    private TextView getTelVerifyCodeTv;
    /**
     * Takes the code-request button's place while the countdown runs.
     */
    private TextView timeCountTv;
    private TextView submitTv;
    /**
     * Shows which masked number the code went to; hidden again when the countdown ends.
     */
    private TextView sendMsgTipsTv;
    private ImageView eyeIv;
    /**
     * Created in initData; requestSmsCode starts it without a null check, so initData must have
     * run before a code request succeeds.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Number supplied by the caller for prefilling; null or empty leaves the phone field
     * untouched.
     */
    private String phone;
    private TextView accountLoginTv;
    private TextView kefuTv;
    private ImageView clearUsernameIv;
    private ImageView clearVerifyCodeIv;
    private ImageView clearPasswordIv;
    private ImageView accountIv;
    private View accountBottomLine;
    private ImageView pwdIv;
    private View pwdBottomLine;
    private ImageView verifyCodeIv;
    private View verifyCodeBottomLine;
    
    public ForgetPasswordDialog(Activity activity, String tel) {
        super(activity);
        phone = tel;
    }
    
    public static void show(Activity activity, String tel) {
        DialogHelper.showDialog(activity, new ForgetPasswordDialog(activity, tel));
    }
    
    @Override
    public String getLayoutName() {
        return "dy_login_forget_pwd_layout";
    }
    
    /**
     * Drives the code-request button: each tick hides the button and shows the remaining seconds,
     * and onFinish restores the button and hides both the countdown and the sent-message tip.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        // 参数：总时间，每隔多少时间跳一次
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
            if (getTelVerifyCodeTv != null) {
                getTelVerifyCodeTv.setText("获取验证码");
                getTelVerifyCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
                sendMsgTipsTv.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            if (getTelVerifyCodeTv != null) {
                // Whole seconds, rounded down by integer division: 45,700 ms left shows "45秒".
                String text = (millisUntilFinished / 1000) + "秒";
                getTelVerifyCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(text);
            }
        }
    }
    
    @Override
    public void dismiss() {
        // Cancelling stops further ticks from updating the views of a dismissed dialog.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.dismiss();
    }
    
    
    /**
     * Checks the phone field, then asks MemberApi for a code under the "findPasswd" purpose; the
     * countdown and masked-number tip start only once JsonUtils.isSuccess accepts the reply, so a
     * rejected or failed request leaves the button usable.
     */
    private void requestSmsCode() {
        final String telephone = telephoneEt.getText().toString();
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        // Only the first character and the length are checked: "13800138000" passes, "1380013800"
        // fails on length, "23800138000" fails on the leading digit.
        if (!telephone.startsWith("1") || telephone.length() != 11) {
            ToastUtils2.showToast("请输入正确的手机号码！");
            return;
        }
        
        // Both onSuccess and onError below dismiss this loading indicator.
        LoadingUtils2.showLoading(getActivity());
        new MemberApi().sendCode("findPasswd", telephone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils2.dismissLoading();
                if (JsonUtils.isSuccess(result)) {
                    codeTimer.start();
                    sendMsgTipsTv.setVisibility(View.VISIBLE);
                    String template = "已向手机{0}发送短信验证码";
                    // The number is masked by CommonUtils2.maskPhoneLong, wrapped in an orange
                    // font tag, put in place of {0} and rendered through Html.fromHtml.
                    String phone = CommonUtils2.maskPhoneLong(telephone);
                    String txt = "<font color='#ff9900'>" + phone + "</font>";
                    String modifiedTxt = template.replace("{0}", txt);
                    sendMsgTipsTv.setText(Html.fromHtml(modifiedTxt));
                    ToastUtils2.showToast(JsonUtils.parseMessage(result));
                } else {
                    // A non-success reply shows the formatted error and leaves the timer idle, so
                    // the user can ask again at once.
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                }
            }
    
            @Override
            public void onError(Throwable e, boolean isHostChange) {
                LoadingUtils2.dismissLoading();
                ToastUtils2.showToast(ErrorFormatter.formatError(e));
            }
        });
    }
    
    /**
     * Applies the same phone checks as requestSmsCode, then requires a non-empty code and
     * password; the first failed check shows its toast and stops. No length or strength rule is
     * applied to the password here.
     */
    private void submitPasswordReset() {
        final String telephone = telephoneEt.getText().toString();
        final String code = verifyCodeEt.getText().toString();
        final String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        if (!telephone.startsWith("1") || telephone.length() != 11) {
            ToastUtils2.showToast("请输入正确的手机号码！");
            return;
        }
        
        if (TextUtils.isEmpty(code)){
            ToastUtils2.showToast("请输入验证码！");
            return;
        }
        
        if (TextUtils.isEmpty(password)){
            ToastUtils2.showToast("请输入密码！");
            return;
        }
        
        LoadingUtils2.showLoading(getActivity());
        // PasswordResetCallback gets the phone and password so that, after success,
        // PasswordResetSuccessListener can store the new password for that phone; the callback
        // also dismisses the loading shown above.
        new MemberApi().retrievePassword(telephone, code, password, new PasswordResetCallback(this, telephone, password));
    }

    
    @Override
    public void initData() {
        super.initData();
        // The back key and outside taps don't close the dialog; the back icon and account-login
        // link do, reopening AccountLoginDialog.
        setCancelable(false);
        // 总时间，每隔多少时间跳一次
        codeTimer = new CodeCountDownTimer(90000, 1000);
        // A caller-supplied number is prefilled with the cursor after its last digit; the timer
        // above runs 90,000 ms in 1,000 ms steps, a 90-second countdown.
        if (!TextUtils.isEmpty(phone)) {
            telephoneEt.setText(phone);
            telephoneEt.setSelection(phone.length());
        }
    }
    
    @Override
    public void bindListeners() {
        getTelVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        // This link and the back icon both reopen AccountLoginDialog and close this dialog.
        accountLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        // Found under the quick_register_tv id, but it opens the customer-service dialog.
        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils2.showServiceDialog(getActivity());
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        eyeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // togglePasswordVisibility is given the open-eye and closed-eye drawables to swap
                // on eyeIv as it toggles passwordEt.
                CommonUtils2.togglePasswordVisibility(passwordEt, eyeIv, ResUtils.getDrawableId(getActivity(), "dy_sdk_register_eye_open_icon"),
                        ResUtils.getDrawableId(getActivity(), "dy_sdk_register_eye_close_icon"));
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordReset();
            }
        });
        // Replaces the identical listener set at the top of this method; a View holds one click
        // listener, so a tap calls requestSmsCode once.
        getTelVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        // Clear icons only empty their field; the text watchers below then hide the icon because
        // the length drops to zero.
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telephoneEt.setText("");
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
        // Each field's focus listener shows its clear icon only when the field is focused and
        // non-empty, and switches its icon and underline between the selected (blue) and normal
        // (grey) resources; the three listeners differ only in which views they touch.
        telephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(telephoneEt.getText().length() > 0) {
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
                if(hasFocus) {
                    if(verifyCodeEt.getText().length() > 0) {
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
                if(hasFocus) {
                    if(passwordEt.getText().length() > 0) {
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
        // The watchers show a clear icon only while its field is non-empty and focused, so setText
        // on an unfocused field keeps the icon hidden.
        telephoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && telephoneEt.hasFocus()) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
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
    }
    
    @Override
    public void findViews() {
        // Views are looked up by id name in the layout; submitTv is the view under register_tv and
        // kefuTv the one under quick_register_tv.
        telephoneEt = findViewByName("telephone_et");
        verifyCodeEt = findViewByName("verify_code_et");
        passwordEt = findViewByName("password_et");
        getTelVerifyCodeTv = findViewByName("get_tel_verify_code_tv");
        timeCountTv = findViewByName("time_count_tv");
        submitTv = findViewByName("register_tv");
        sendMsgTipsTv = findViewByName("send_msg_tips_tv");
        eyeIv = findViewByName("eye_iv");
        backIv = findViewByName("back_iv");
        clearUsernameIv = findViewByName("clear_username_iv");
        clearVerifyCodeIv = findViewByName("clear_verify_code_iv");
        clearPasswordIv = findViewByName("clear_password_iv");
        accountIv = findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIv = findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        verifyCodeIv = findViewByName("verify_code_iv");
        verifyCodeBottomLine = findViewByName("verify_code_bottom_line");
        accountLoginTv = findViewByName("account_login_tv");
        kefuTv = findViewByName("quick_register_tv");
    }
}
