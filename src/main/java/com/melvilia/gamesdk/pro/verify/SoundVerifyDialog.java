/*
 * Lets the user verify a phone number by voice call. requestVoiceCode asks SmsApi to place the
 * call, a 90-second countdown replaces the request button meanwhile, and submitVerify sends number
 * and code to MemberApi.verifyRobotSmsCode, closing the dialog on success. initView binds the
 * views by name, initData creates the timer and shows the protocol row, and initListener wires
 * validation, clear icons, focus styling and navigation. The back icon dismisses the dialog and
 * reopens one-click login, while cancelling the dialog calls DySdkApi.cancelLogin; dismiss cancels
 * the countdown so it stops updating views of a closed dialog.
 */
package com.melvilia.gamesdk.pro.verify;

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
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.account.ForgetPasswordDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.sms.SmsApi;

/**
 * Description:语音验证弹窗
 */
public class SoundVerifyDialog extends BaseDialog2 {

    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private TextView getCodeText;
    private TextView timeCountText;
    private TextView submitText;
    private TextView sendTipsText;
    private TextView findPasswordText;
    private CheckBox agreeCheckbox;
    private TextView protocolText;
    private ImageView clearPhoneIcon;
    private ImageView clearCodeIcon;
    private ImageView accountIcon;
    private View accountLine;
    private ImageView codeIcon;
    private View codeLine;
    private ImageView backIcon;
    /**
     * Created in initData, so null before then; started only after a successful voice-code request
     * and cancelled in dismiss.
     */
    private CodeCountDown countDownTimer;
    private View protocolLayout;

    public SoundVerifyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "dy_machine_sound_verify_layout";
    }

    @Override
    public void dismiss() {
        // The null check covers a dismiss that happens before initData has created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    //语音验证码
    private void requestVoiceCode() {
        // Input that is empty after trimming stops here with a toast, before any request is made.
        final String tel = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        //1 开头的 且 11位
        if (tel.startsWith("1") && tel.length() == 11) {
            // Example: an 11-character entry starting with 1 is sent; a 10-character one, or one
            // starting with another digit, gets the "请输入正确的手机号码！" toast instead.
            SmsApi.verify(getActivity(), tel, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LoadingUtils2.dismissLoading();
                    // Three outcomes: success starts the countdown and shows the calling tip, code
                    // "10007" shows the already-registered tip and reveals the find-password link,
                    // and any other code only toasts the error.
                    String code = JsonUtils.parseCode(result);
                    if (JsonUtils.isSuccess(result)) {
                        // The countdown starts only here, so a failed request leaves the request
                        // button available for another try.
                        countDownTimer.start();
                        sendTipsText.setVisibility(View.VISIBLE);
                        findPasswordText.setVisibility(View.GONE);
                        String tips = "开始向<font color='#ff9900'>" + tel + "</font>拨打语音电话，请注意接听并记录验证码。";
                        sendTipsText.setText(Html.fromHtml(tips));
                        ToastUtils2.showToast(JsonUtils.parseMessage(result));
                    } else if ("10007".equals(code)) {
                        String tips = String.format("号码<font color='#FF9600'>%s</font>已经被注册", tel);
                        sendTipsText.setText(Html.fromHtml(tips));
                        sendTipsText.setVisibility(View.VISIBLE);
                        findPasswordText.setVisibility(View.VISIBLE);
                        ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                    } else {
                        ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On error only a toast is shown and the countdown stays idle.
                    LoadingUtils2.dismissLoading();
                    ToastUtils2.showError(ex);
                }
            });
        } else {
            ToastUtils2.showToast("请输入正确的手机号码！");
        }
    }

    @Override
    public void initData() {
        // 90 000 ms in total with 1 000 ms ticks; onTick shows the whole seconds remaining.
        countDownTimer = new CodeCountDown(90 * 1000, 1000);
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        super.initListener();
        //返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss, not cancel, is used, so the cancel listener's cancelLogin does not run
                // and the user goes back to the one-click page; startLogin returns at once if
                // loginInProgress is still set.
                dismiss();
                OneClickLogin.startLogin(getActivity());
            }
        });

        //找回密码
        findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone text is handed over before this dialog is dismissed; since dismiss
                // does not trigger the cancel listener, cancelLogin is not called.
                ForgetPasswordDialog.show(getActivity(), phoneEditText.getText().toString());
                dismiss();
            }
        });

        //清除手机号
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEditText.setText("");
                // Clearing the number also hides the tip and find-password link, which refer to
                // the number just removed.
                sendTipsText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
            }
        });
        //清除验证码
        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCodeEditText.setText("");
            }
        });

        //提交验证
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phoneNumber = phoneEditText.getText().toString();
                final String verifyCode = verifyCodeEditText.getText().toString();
                // Checks run in the order number, format, code, agreement; the first failing one
                // toasts and returns, so only a fully valid entry reaches submitVerify.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils2.showToast("请输入手机号码！");
                    return;
                }
                if (!phoneNumber.startsWith("1") || phoneNumber.length() != 11) {
                    ToastUtils2.showToast("请输入正确的手机号码！");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils2.showToast("请输入验证码！");
                    return;
                }
                if (!agreeCheckbox.isChecked()) {
                    // When the agreement box is unchecked, the confirm dialog's "确定" checks it and
                    // submits the same captured number and code; "取消" gets no listener here.
                    DialogHelper.showConfirmDialog(getActivity(), "您尚未同意平台用户服务协议", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            agreeCheckbox.setChecked(true);
                            submitVerify(phoneNumber, verifyCode);
                        }
                    }, null);
                    return;
                }
                submitVerify(phoneNumber, verifyCode);
            }
        });

        //获取验证码
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVoiceCode();
            }
        });
        //协议
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user agreement URL from ConfigManager in the in-app WebViewActivity.
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the icon and underline between the selected and normal drawables and
                // theme colors; the clear icon shows only while the field is focused and
                // non-empty.
                if (hasFocus) {
                    if (phoneEditText.getText().length() > 0) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIcon.setVisibility(View.GONE);
                    }
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_sel"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor(
                        ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_nor"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor(
                        ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        verifyCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (verifyCodeEditText.getText().length() > 0) {
                        clearCodeIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearCodeIcon.setVisibility(View.GONE);
                    }
                    codeIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    codeLine.setBackgroundColor(getContext().getResources().getColor(
                        ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                    codeIcon.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    codeLine.setBackgroundColor(getContext().getResources().getColor(
                        ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasFocus is tested as well, so text set on an unfocused field does not bring the
                // clear icon back.
                if (s != null && s.length() > 0 && phoneEditText.hasFocus()) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
                // Any edit hides the tip and find-password link, since they name the number of the
                // last request.
                sendTipsText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same clear-icon rule as the phone field, but editing the code leaves the tips as
                // they are.
                if (s != null && s.length() > 0 && verifyCodeEditText.hasFocus()) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        //取消验证
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs only when the dialog is cancelled, for example by the back key, not when
                // dismiss() is called.
                DySdkApi.getInstance().cancelLogin();
            }
        });

    }

    @Override
    public void initView() {
        // initData and initListener dereference these fields, so they rely on this binding having
        // run.
        phoneEditText = findViewByName("telephone_et");
        verifyCodeEditText = findViewByName("verify_code_et");
        getCodeText = findViewByName("get_tel_verify_code_tv");
        timeCountText = findViewByName("time_count_tv");
        submitText = findViewByName("register_tv");
        sendTipsText = findViewByName("send_msg_tips_tv");
        findPasswordText = findViewByName("find_password_tv");
        agreeCheckbox = findViewByName("agree_ck");
        protocolText = findViewByName("protrocal_tv");
        // setFlags replaces every paint flag, antialiasing included, which is why antialiasing is
        // switched on again on the next line.
        findPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPasswordText.getPaint().setAntiAlias(true);
        clearPhoneIcon = findViewByName("clear_username_iv");
        clearCodeIcon = findViewByName("clear_verify_code_iv");
        accountIcon = findViewByName("account_iv");
        accountLine = findViewByName("account_bottom_line");
        codeIcon = findViewByName("verify_code_iv");
        codeLine = findViewByName("verify_code_bottom_line");
        backIcon = findViewByName("back_iv");
        protocolLayout = findViewByName("protocol_layout");
    }


    //提交验证
    private void submitVerify(final String phoneNumber, String verifyCode) {
        // Loading is shown on the dialog's context and closed in both callbacks.
        LoadingUtils2.showLoading(getContext());
        MemberApi.verifyRobotSmsCode(phoneNumber, verifyCode, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils2.dismissLoading();
                // Only a success response dismisses the dialog; an error response toasts and
                // leaves it open so the user can correct the code.
                if (JsonUtils.isSuccess(result)) {
                    dismiss();
                    ToastUtils2.showToast(JsonUtils.parseMessage(result));
                } else {
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils2.dismissLoading();
                ToastUtils2.showError(ex);
            }
        });
    }

    //计时
    private class CodeCountDown extends CountDownTimer {

        // millisInFuture 倒计时的总数(单位毫秒) countDownInterval 表示间隔 (单位毫秒)
        CodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (getCodeText != null) {
                // When time runs out the request button returns with its text reset, and the tip
                // and find-password link are hidden.
                getCodeText.setText("获取验证码");
                getCodeText.setVisibility(View.VISIBLE);
                timeCountText.setVisibility(View.GONE);
                sendTipsText.setVisibility(View.GONE);
                findPasswordText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeText != null) {
                // Integer division truncates, e.g. 45 300 ms left shows "45秒".
                String time = millisUntilFinished / 1000 + "秒";
                // The request button stays hidden while counting, so no new call can be requested
                // until onFinish.
                getCodeText.setVisibility(View.GONE);
                timeCountText.setVisibility(View.VISIBLE);
                timeCountText.setText(time);
            }
        }
    }

    /**
     * Shown through replaceAndShowDialog, unlike ImageVerifyDialog's showDialog.
     */
    public static void show(Activity activity) {
        DialogHelper.replaceAndShowDialog(activity, new SoundVerifyDialog(activity));
    }

}
