/*
 * Logs a user in with a phone number and an SMS verification code. The get-code button validates
 * the number and calls requestSmsCode. On success, that call starts a 90-second VerifyCodeTimer,
 * which hides the button and shows a seconds countdown. The play button runs submitLogin, which
 * checks the number, the code and the agreement checkbox before requestLogin sends the login.
 * Focus and text listeners keep the clear icons, row icons and underline colours in step with the
 * active field. dismiss cancels the timer.
 */
package com.melvilia.gamesdk.pro.account;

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
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

/**
 * Description : 手机号登录
 */
public class PhoneLoginDialog extends BaseDialog2 {


    private EditText telephoneEt;
    private EditText verifyCodeEt;
    private TextView getCodeTv;
    private TextView playGameTv;
    private ImageView clearTelephoneIv;
    private ImageView clearVerifyCodeIv;
    /**
     * Underline and icon of the phone row. Both switch to the selected look while telephoneEt has
     * focus.
     */
    private View accountBottomLine;
    private ImageView accountIv;
    /**
     * Underline and icon of the verification-code row, switched by verifyCodeEt's focus.
     */
    private View pwdBottomLine;
    private ImageView pwdIv;
    private TextView protocolTv;
    private CheckBox agreeCheckBox;
    /**
     * Countdown label shown in place of getCodeTv while the timer runs.
     */
    private TextView timeCountTv;
    private TextView accountLoginTv;
    private TextView kefuTv;

    private View protocolLayout;

    /**
     * Created in initData and started only after a successful code request. It is null until
     * initData has run.
     */
    private VerifyCodeTimer timer;

    private static final String TAG = "LoginWithPhoneActivity";

    public PhoneLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "dy_login_with_telephone_activity";
    }


    @Override
    public void dismiss() {
        // Cancels the countdown so that onTick and onFinish stop updating the views of a dismissed
        // dialog. The null check covers a dismiss that happens before initData created the timer.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    /**
     * Requests an SMS code for the "login" scene; the login itself is sent by requestLogin.
     */
    private void requestSmsCode(final String phone) {
        // The loading indicator is dismissed on both the success path and the error path.
        LoadingUtils2.showLoading(getActivity());
        new MemberApi().sendCode(
                "login", phone, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingUtils2.dismissLoading();
                        if (JsonUtils.isSuccess(response)) {
                            // The countdown starts only when the server reports success, so a
                            // rejected request leaves the get-code button usable at once.
                            timer.start();
                            ToastUtils2.showToast(JsonUtils.parseMessage(response));
                        } else {
                            ToastUtils2.showToast(JsonUtils.formatErrorMessage(response));
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        LoadingUtils2.dismissLoading();
                        ToastUtils2.showToast(ErrorFormatter.formatError(t));
                    }
                }
        );
    }

    /**
     * Validates input in order and stops with a toast at the first problem: empty phone, then
     * malformed phone, then empty code. Only after these pass does the agreement check decide
     * whether requestLogin runs now or after confirmation.
     */
    private void submitLogin() {
        final String phone = telephoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("请输入手机号码！");
            return;
        }
        // A number passes only if it starts with 1 and has exactly 11 characters after trimming.
        // For example, 13800000000 passes, while 1380000000 (10 characters) and 23800000000 fail.
        // The other characters are not checked to be digits.
        if (phone.startsWith("1") && phone.length() == 11) {
        } else {
            ToastUtils2.showToast("请输入正确的手机号码！");
            return;
        }
        final String code = verifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showToast("请输入短信验证码！");
            return;
        }
        // Without agreement, a confirm dialog appears. Its confirm action ticks the checkbox and
        // logs in with the phone and code captured above; null is passed for the cancel action.
        if (!agreeCheckBox.isChecked()) {
            DialogHelper.showConfirmDialog(
                    getActivity(), "您尚未同意平台用户服务协议", "确定",
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            agreeCheckBox.setChecked(true);
                            requestLogin(phone, code);
                        }
                    }, null
            );
        } else {
            requestLogin(phone, code);
        }
    }

    @Override
    public void initData() {
        AnimUtils.underlineText(protocolTv);
        // 90 * 1000 ms in total with a 1000 ms interval gives a 90-second countdown that updates
        // once per second.
        timer = new VerifyCodeTimer(90 * 1000, 1000);
        // Makes the agreement row visible so the user can tick the checkbox that submitLogin
        // checks.
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = telephoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showToast("请输入手机号码！");
                    return;
                }
                // Applies the same phone rule as submitLogin, before any code is requested.
                if (phone.startsWith("1") && phone.length() == 11) {
                } else {
                    ToastUtils2.showToast("请输入正确的手机号码！");
                    return;
                }
                requestSmsCode(phone);
            }
        });
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

        accountLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountLoginDialog.show(getActivity());
                // Opens the account login dialog and then dismisses this one. The overridden
                // dismiss also cancels any running countdown.
                dismiss();
            }
        });

        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils2.showServiceDialog(getActivity());
            }
        });


        clearVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCodeEt.setText("");
            }
        });
        clearTelephoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telephoneEt.setText("");
            }
        });
        telephoneEt.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // The clear icon shows only when the field gains focus while holding text,
                        // and it is hidden whenever focus is lost. The text watcher below applies
                        // the same rule while the user types.
                        if (!hasFocus) {
                            clearTelephoneIv.setVisibility(View.GONE);
                        } else {
                            if (telephoneEt.getText().length() > 0) {
                                clearTelephoneIv.setVisibility(View.VISIBLE);
                            }
                        }
                        // Gaining focus switches the phone icon to dy_sdk_phone_sel and the
                        // underline to dy_theme_blue. Losing focus restores dy_sdk_phone_nor and
                        // dy_theme_line_grey.
                        if (hasFocus) {
                            accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_phone_sel"));
                            accountBottomLine.setBackgroundColor(
                                    getContext().getResources().getColor(
                                            ResUtils.getColorId(getActivity(), "dy_theme_blue")
                                    )
                            );
                        } else {
                            accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_phone_nor"));
                            accountBottomLine.setBackgroundColor(
                                    getContext().getResources().getColor(
                                            ResUtils.getColorId(getActivity(), "dy_theme_line_grey")

                                    )
                            );
                        }
                    }
                }
        );
        verifyCodeEt.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Applies the same visibility rule to the verification-code clear icon.
                        if (!hasFocus) {
                            clearVerifyCodeIv.setVisibility(View.GONE);
                        } else {
                            if (verifyCodeEt.getText().length() > 0) {
                                clearVerifyCodeIv.setVisibility(View.VISIBLE);
                            }
                        }
                        // The verification-code row uses the same focus styling, with the
                        // dy_sdk_verify_code_sel and dy_sdk_verify_code_nor drawables.
                        if (hasFocus) {
                            pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                            pwdBottomLine.setBackgroundColor(
                                    getContext().getResources().getColor(
                                            ResUtils.getColorId(getActivity(), "dy_theme_blue")
                                    )
                            );
                        } else {
                            pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                            pwdBottomLine.setBackgroundColor(
                                    getContext().getResources().getColor(
                                            ResUtils.getColorId(getActivity(), "dy_theme_line_grey")

                                    )
                            );
                        }
                    }
                }
        );

        telephoneEt.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Shows the clear icon only while the field is focused and non-empty. Text
                        // set into an unfocused field hides the icon, and so does clearing the
                        // field to empty.
                        if (charSequence != null && charSequence.length() > 0 && telephoneEt.hasFocus()) {
                            clearTelephoneIv.setVisibility(View.VISIBLE);
                        } else {
                            clearTelephoneIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                }
        );
        verifyCodeEt.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        if (charSequence != null && charSequence.length() > 0 && verifyCodeEt.hasFocus()) {
                            clearVerifyCodeIv.setVisibility(View.VISIBLE);
                        } else {
                            clearVerifyCodeIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                }
        );

    }

    /**
     * Countdown behind the get-code button. Each tick hides getCodeTv and shows the remaining
     * seconds in timeCountTv; when it finishes, the two views swap back.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the get-code text and visibility so the user can request a new code once
            // the countdown ends.
            if (getCodeTv != null) {
                getCodeTv.setText("获取验证码");
                getCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            if (getCodeTv != null) {
                // Integer division floors the remaining time, so 89999 ms shows as 89秒 and 999 ms
                // shows as 0秒.
                String timeStr = (millisUntilFinished / 1000) + "秒";
                getCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(timeStr);
            }
        }
    }

    @Override
    public void findViews() {
        // Resolves views by resource name. Every field that initData and bindListeners use is
        // assigned here, so this must run before both.
        telephoneEt = findViewByName("telephone_et");
        verifyCodeEt = findViewByName("verify_code_et");
        timeCountTv = findViewByName("time_count_tv");
        getCodeTv = findViewByName("get_tel_verify_code_tv");
        playGameTv = findViewByName("play_game_tv");
        clearTelephoneIv = findViewByName("clear_telephone_iv");
        clearVerifyCodeIv = findViewByName("clear_verify_code_iv");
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


    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new PhoneLoginDialog(activity));
    }

    private void requestLogin(final String phone, String verifyCode) {
        LoadingUtils2.showLoading(getActivity());
        // Shows the loading indicator and sends the mobile login. AccountLoginCallback handles the
        // response; it receives the activity, the two string arguments and this dialog.
        new MemberApi().loginByMobile(phone, verifyCode, new AccountLoginCallback(getActivity(), "", "3", this));
    }

}
