/*
 * Builds the account-and-password login screen. findViews binds the widgets by resource name,
 * initData prefills the fields from the merged stored accounts, and bindListeners wires
 * validation, focus styling and navigation; the widget fields stay null until findViews runs, and
 * the other two methods dereference them. Pressing play validates the input and the agreement,
 * then login() sends the request through MemberApi with an AccountLoginCallback that closes this
 * dialog on success. A dropdown, built lazily by setupAccountList from accountList, lets the user
 * pick or delete stored accounts. Other controls switch to phone login, FindDialog or the service
 * dialog.
 */
package com.melvilia.gamesdk.pro.account;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.AnimUtils;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.storage.UserDao;
import com.melvilia.gamesdk.pro.login.MobLoginHelper;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.DialogBuilder;
import com.melvilia.gamesdk.pro.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号验证登录
 */
public class AccountLoginDialog extends BaseDialog2 {
    private EditText usernameEt;
    private EditText passwordEt;
    private TextView playGameTv;
    private TextView phoneLoginTv;
    private ImageView clearUsernameIv;
    private ImageView clearPasswordIv;
    private ListView accountListView;

    private AccountListAdapter accountAdapter;
    /**
     * initData fills this list and account deletion trims it. The same list object is passed to
     * AccountListAdapter when the adapter is created.
     */
    private List<GameInfo> accountList = new ArrayList<>();
    private ImageView accountIv;
    private ImageView pwdIv;
    private View accountBottomLine;
    private View pwdBottomLine;
    private ImageView arrowDownIv;
    private TextView contactKefuTv;
    private TextView protocolTv;
    private CheckBox agreeCk;
    private TextView forgetPasswordTv;

    public AccountLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The adapter and its listener are created only on the first open of the dropdown. Later opens
     * just call notifyDataSetChanged, which picks up deletions made while the list was hidden. In
     * both cases the row matching the current username is marked as selected.
     */
    private void setupAccountList() {
        if (accountAdapter == null) {
            accountAdapter = new AccountListAdapter(getActivity(), accountList, 0);
            accountListView.setAdapter(accountAdapter);
            accountAdapter.setListener(new AccountListAdapter.AccountActionListener() {
                @Override public void onAccountClick(int position, GameInfo account) {
                    // Here getAppIcon() supplies the username and getChannelName() the password.
                    // The username must be set first: its TextWatcher clears the password field,
                    // so setting the password before it would leave the password blank.
                    usernameEt.setText(account.getAppIcon());
                    passwordEt.setText(account.getChannelName());
                    // This moves the cursor to the end of each filled field.
                    usernameEt.setSelection(usernameEt.getText().length());
                    passwordEt.setSelection(passwordEt.getText().length());
                    accountListView.setVisibility(View.GONE);
                    arrowDownIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_login_arrow_down"));
                }

                // If the deleted account is the one shown in the fields, both fields are cleared.
                @Override public void onAccountDelete(int position, GameInfo account) {
                    if (account.getAppIcon().equals(usernameEt.getText().toString())) {
                        usernameEt.setText("");
                        passwordEt.setText("");
                    }
                    // The account is removed from both the database and the saved-account store,
                    // which are the two sources initData merges.
                    UserDao.getInstance(AccountLoginDialog.this.getContext()).deleteAccount(account);
                    CommonUtils2.removeSavedAccount(AccountLoginDialog.this.getContext(), account.getAppIcon());
                    // No adapter refresh happens here. The list is hidden just below, and
                    // setupAccountList refreshes the adapter the next time the dropdown opens.
                    accountList.remove(account);
                    accountListView.setVisibility(View.GONE);
                    // When the last account is deleted, the arrow is hidden so an empty dropdown
                    // cannot be opened.
                    if (accountList.size() > 0) {
                        arrowDownIv.setVisibility(View.VISIBLE);
                    } else {
                        arrowDownIv.setVisibility(View.GONE);
                    }
                    arrowDownIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_login_arrow_down"));
                }
            });
        } else {
            accountAdapter.notifyDataSetChanged();
        }
        accountAdapter.setSelectedAccount(usernameEt.getText().toString());
    }

    @Override
    public void initData() {
        AnimUtils.underlineText(protocolTv);
        // Accounts from the database and from the saved store are combined by mergeAccounts. The
        // first entry of the resulting list is used to prefill the form.
        List<GameInfo> list = UserDao.getInstance(getContext()).queryAccounts(null);
        List<GameInfo> saved = CommonUtils2.getSavedAccounts(getContext());
        CommonUtils2.mergeAccounts(list, saved);

        if (list != null && list.size() > 0) {
            // This follows the same order as the click handler: the username is set before the
            // password, because the username watcher clears the password.
            GameInfo firstAccount = list.get(0);
            usernameEt.setText(firstAccount.getAppIcon());
            passwordEt.setText(firstAccount.getChannelName());
            usernameEt.setSelection(usernameEt.getText().length());
            passwordEt.setSelection(passwordEt.getText().length());
            arrowDownIv.setVisibility(View.VISIBLE);
            accountList.clear();
            accountList.addAll(list);
        } else {
            // With a null or empty list, accountList stays empty and no dropdown arrow is offered.
            arrowDownIv.setVisibility(View.GONE);
        }

        // The label depends on whether MobLoginHelper has an app key. The click handler below runs
        // the same test, so the label and the flow it starts always match.
        if (!TextUtils.isEmpty(MobLoginHelper.getAppKey(getContext()))) {
            phoneLoginTv.setText("一键登录");
        } else {
            phoneLoginTv.setText("短信登录");
        }
    }

    @Override
    public void bindListeners() {
        // 开始游戏按钮
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both values are trimmed before they are validated and sent, so leading and
                // trailing spaces never reach the server.
                String username = usernameEt.getText().toString().trim();
                String pwd = passwordEt.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    ToastUtils2.showToast("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils2.showToast("请输入密码");
                    return;
                }
                // The length is counted after trimming. For example, " 12345 " becomes "12345",
                // which is 5 characters and is rejected.
                if (pwd.length() < 6) {
                    ToastUtils2.showToast("密码至少需要6位以上");
                    return;
                }
                // If the agreement box is unchecked, a two-button prompt appears. Its left button
                // ("同意") continues to login, and the right button has no listener attached here.
                if (!agreeCk.isChecked()) {
                    DialogBuilder builder = new DialogBuilder();
                    builder.setTitle("用户协议及隐私协议")
                        .setContent("我已阅读并同意<font color='#000000'>《用户协议》</font>与<font color='#000000'>《隐私协议》</font>")
                        .setRightText("取消")
                        .setLeftText("同意")
                        .setLeftListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // username and pwd are effectively final locals captured from the
                                // enclosing click, so the values validated above are the ones
                                // sent.
                                login(username, pwd);
                            }
                        });
                    DialogHelper.showTwoButtonDialog(AccountLoginDialog.this.getActivity(), builder);
                } else {
                    login(username, pwd);
                }
            }
        });

        // 去手机登陆
        phoneLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A non-empty app key starts MobLoginHelper's flow; otherwise PhoneLoginDialog
                // opens. Either way, this dialog is dismissed afterwards.
                if (!TextUtils.isEmpty(MobLoginHelper.getAppKey(AccountLoginDialog.this.getActivity()))) {
                    MobLoginHelper.startLogin(AccountLoginDialog.this.getActivity());
                } else {
                    PhoneLoginDialog.show(AccountLoginDialog.this.getActivity());
                }

                dismiss();
            }
        });

        contactKefuTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CommonUtils2.showServiceDialog(AccountLoginDialog.this.getActivity());
            }
        });
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                usernameEt.setText("");
            }
        });
        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                passwordEt.setText("");
            }
        });
        // The clear button appears only while the field has focus and holds text. The icon and
        // underline colour switch between the selected and normal resources as focus changes.
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (usernameEt.getText().length() > 0) {
                        clearUsernameIv.setVisibility(View.VISIBLE);
                    } else {
                        clearUsernameIv.setVisibility(View.GONE);
                    }
                    accountIv.setImageResource(ResUtils.getDrawableId(getContext(), "dy_sdk_account_sel"));
                    // The colour is looked up by name through ResUtils and then resolved with
                    // getColor.
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getContext(), "dy_theme_blue")));
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                    accountIv.setImageResource(ResUtils.getDrawableId(getContext(), "dy_sdk_account_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getContext(), "dy_theme_line_grey")));
                }
            }
        });
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEt.getText().length() > 0) {
                        clearPasswordIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordIv.setVisibility(View.GONE);
                    }
                    pwdIv.setImageResource(ResUtils.getDrawableId(getContext(), "dy_sdk_password_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                    pwdIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_password_nor"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // This method runs for every edit, including programmatic setText calls, so filling
            // the username from a stored account also triggers it.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hasFocus test keeps the clear button hidden when text is filled in by code
                // while the field is not focused.
                if (s != null && s.length() > 0 && usernameEt.hasFocus()) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                }
                // Any username change closes the dropdown and resets the arrow icon.
                accountListView.setVisibility(View.GONE);
                arrowDownIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_login_arrow_down"));
                // Clearing the password on every username edit means the password field never
                // keeps a value that belonged to a different username.
                passwordEt.setText("");
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && passwordEt.hasFocus()) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        // The arrow toggles the dropdown. On open, setupAccountList must run before
        // adjustListHeight so that the adapter exists and reflects the current list.
        arrowDownIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (accountListView.getVisibility() == View.VISIBLE) {
                    accountListView.setVisibility(View.GONE);
                    arrowDownIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_login_arrow_down"));
                } else {
                    setupAccountList();
                    accountAdapter.adjustListHeight(accountListView);
                    accountListView.setVisibility(View.VISIBLE);
                    arrowDownIv.setImageResource(ResUtils.getDrawableId(getActivity(), "dy_sdk_login_arrow_up_icon"));
                }
            }
        });
        forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The recovery dialog is shown first, and then this one is dismissed.
                FindDialog.show(getActivity());
                dismiss();
            }
        });
    }

    @Override
    public void findViews() {
        contactKefuTv = findViewByName("contact_kefu_tv");
        usernameEt = findViewByName("username_et");
        passwordEt = findViewByName("password_et");
        playGameTv = findViewByName("play_game_tv");
        phoneLoginTv = findViewByName("phone_login_tv");
        clearUsernameIv = findViewByName("clear_username_iv");
        clearPasswordIv = findViewByName("clear_password_iv");
        accountListView = findViewByName("list_view");
        forgetPasswordTv = findViewByName("forget_password_tv");
        accountIv = findViewByName("account_iv");
        accountBottomLine = findViewByName("account_bottom_line");
        pwdIv = findViewByName("pwd_iv");
        pwdBottomLine = findViewByName("pwd_bottom_line");
        arrowDownIv = findViewByName("arrow_down_iv");
        agreeCk = findViewByName("agree_ck");
        // Note that the layout id is spelled "protocal_tv", unlike the field name.
        protocolTv = findViewByName("protocal_tv");
    }

    /**
     * Shows the loading indicator, which AccountLoginCallback dismisses in both outcomes. The
     * password, the login type "2" and this dialog are passed to the callback, so it can store the
     * password and close the dialog on success.
     */
    private void login(String username, String pwd) {
        LoadingUtils2.showLoadingWithMessage(getActivity(), null);
        MemberApi memberApi = new MemberApi();
        memberApi.loginByAccount(username, pwd, new AccountLoginCallback(getActivity(), pwd, "2", AccountLoginDialog.this));
    }

    @Override
    public String getLayoutName() {
        return "dy_login_with_account_activity";
    }

    /**
     * Creates a new dialog instance on every call and hands it to DialogHelper to display.
     */
    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new AccountLoginDialog(activity));
    }
}
