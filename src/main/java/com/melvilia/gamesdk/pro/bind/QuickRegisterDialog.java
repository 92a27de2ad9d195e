/*
 * Runs the one-tap account registration dialog. onCreate binds the views and then calls onShow,
 * which fills the account and password fields with generated values and keeps copies in
 * savedUsername and savedPassword. The text watchers compare each field against its saved copy and
 * hide redTipsBg once either one differs. The register button checks that both trimmed values are
 * non-empty and that the agreement box is ticked (asking through a confirm dialog if not), then
 * doQuickRegister sends them to MemberApi. The other links close this dialog and open the phone or
 * account login dialog instead.
 */
package com.melvilia.gamesdk.pro.bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.PhoneLoginDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class QuickRegisterDialog extends BaseDialog2 {
    private EditText usernameEt;
    private EditText passwordEt;
    private TextView quickRegisterTv;
    private ImageView clearUsernameIv;
    private ImageView clearPasswordIv;
    /**
     * Set on every onShow call from the generated values. Each text watcher compares its field
     * against only its own saved copy.
     */
    private String savedUsername;
    private String savedPassword;
    private int attemptCount = 0;
    /**
     * Shared red hint. Nothing in this class makes it visible; both text watchers can only hide
     * it.
     */
    private View redTipsBg;
    private TextView accountLoginTv;
    private TextView phoneLoginTv;
    private CheckBox agreeCk;
    private TextView protocolTv;
    private ImageView accountIv;
    private View accountBottomLine;
    private ImageView pwdIv;
    private View pwdBottomLine;
    private ImageView backIv;
    private View protocolLayout;

    public QuickRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run after the layout is set and before onShow, because onShow writes
        // straight into usernameEt, passwordEt and protocolLayout.
        setContentView(ResUtils.getLayoutId(getContext(), "dy_register_quick_activity"));
        // The back key and outside taps cannot cancel this dialog, so leaving it normally goes
        // through one of the links that open another dialog.
        setCancelable(false);
        bindViews();
        onShow();
    }

    @Override
    public void onShow() {
        // prefill a generated account and password
        savedUsername = CommonUtils2.generateUniqueId();
        savedPassword = CommonUtils2.generateRandomId();
        usernameEt.setText(savedUsername);
        passwordEt.setText(savedPassword);
        // setText leaves the cursor at the start, so the selection moves it past the prefilled
        // text and typing appends to it.
        usernameEt.setSelection(usernameEt.getText().length());
        passwordEt.setSelection(passwordEt.getText().length());
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Each link opens its target dialog before dismissing this one. The back arrow and the
        // account link both lead to AccountLoginDialog.
        phoneLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginDialog.show(getActivity());
                dismiss();
            }
        });
        accountLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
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
        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces never reach the request, and a
                // field holding only spaces counts as empty.
                final String username = usernameEt.getText().toString().trim();
                final String password = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils2.showToast("账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils2.showToast("密码不能为空");
                    return;
                }
                // Only the confirm listener is given. It ticks the box and then registers with the
                // username and password captured at this click, so edits made while the prompt is
                // open are not sent.
                if (!agreeCk.isChecked()) {
                    DialogHelper.showConfirmDialog(getActivity(), "您尚未同意示例平台用户服务协议", "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    agreeCk.setChecked(true);
                                    doQuickRegister(username, password);
                                }
                            },null);
                } else {
                    doQuickRegister(username, password);
                }
            }
        });

        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });



        // Setting empty text runs the username TextWatcher, which hides this icon again.
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEt.setText("");
            }
        });

        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });

        // The clear icon appears only when focus arrives on a non-empty field. The field icon and
        // underline switch between the _sel drawable with dy_theme_blue and the _nor drawable with
        // dy_theme_line_grey.
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearUsernameIv.setVisibility(View.GONE);
                } else if (usernameEt.getText().length() > 0) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_account_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearPasswordIv.setVisibility(View.GONE);
                } else if (passwordEt.getText().length() > 0) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_password_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_password_nor"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check ignores focus, so any non-empty text shows the icon, including text
                // set by code.
                if (s != null && s.length() > 0) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                }
                // hide the hint once the generated account is changed
                if (s == null || !s.toString().equals(savedUsername)) {
                    // A null sequence also hides it. For example, changing one character of the
                    // generated id hides the hint, and typing the character back does not show it
                    // again.
                    redTipsBg.setVisibility(View.GONE);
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
                if (s != null && s.length() > 0) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                }
                // Same rule as the username watcher, but against savedPassword. A change to either
                // field is enough to hide the shared hint.
                if (s == null || !s.toString().equals(savedPassword)) {
                    redTipsBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs only when the dialog is cancelled, not when it is dismissed, so the navigation
        // links, which call dismiss, don't report a cancelled login.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DySdkApi.getInstance().cancelLogin();
            }
        });
    }


    @Override
    public void bindViews() {
        // Views are found by their id names. A name that is not in the layout leaves its field
        // unset, and the later calls on that field would fail.
        usernameEt = findViewByName("username_et");
        passwordEt = findViewByName("password_et");
        quickRegisterTv = findViewByName("quick_register_tv");
        clearUsernameIv = findViewByName("clear_username_iv");
        clearPasswordIv = findViewByName("clear_password_iv");
        redTipsBg = findViewByName("dy_register_red_tips_bg");
        accountIv = findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIv = findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        protocolTv = findViewByName("protocal_tv");
        agreeCk = findViewByName("agree_ck");
        accountLoginTv = findViewByName("account_login_tv");
        phoneLoginTv = findViewByName("phone_login_tv");
        backIv = findViewByName("back_iv");
        protocolLayout = findViewByName("protocol_layout");
    }

    /**
     * The result goes through AccountLoginCallback with type "1". On success the chained callback
     * keeps the response in DySdkApi for RegisterSuccessDialog to report, and shows the credentials
     * in RegisterSuccessDialog. The chained onError does nothing.
     */
    private void doQuickRegister(final String username, final String password) {
        // The loading indicator is shown here, but neither this method nor the chained onSuccess
        // hides it.
        LoadingUtils2.showLoadingWithMessage(getActivity(), "正在注册...");
        MemberApi memberApi = new MemberApi();
        // Passes the untrimmed-then-trimmed password, the type string "1" and this dialog. The
        // phone dialog uses the same callback class with "3".
        AccountLoginCallback accountLoginCallback = new AccountLoginCallback(getActivity(), password, "1", this);
        accountLoginCallback.setNextCallback(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                DySdkApi.getInstance().setSdkChannel(data);
                RegisterSuccessDialog.show(getActivity(), username, password);
            }

            @Override
            public void onError(Throwable e, boolean isRetry) {

            }
        });
        // The chained callback is attached before the request starts, so the response is always
        // handled with the chain in place.
        memberApi.register(username, password, accountLoginCallback);
    }


    /**
     * Only calls the base dismiss; this dialog holds no timer or other resource to release.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Entry point used by the other dialogs' links; it builds a new instance each time, so the
     * fields are generated afresh.
     */
    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new QuickRegisterDialog(activity));
    }
}
