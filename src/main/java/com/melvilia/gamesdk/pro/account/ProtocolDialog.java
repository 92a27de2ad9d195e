/*
 * Builds the first login choice screen. Phone login through MobLoginHelper and account login
 * through AccountLoginDialog both require the agreement box to be ticked first. Two links open
 * agreement pages, using the URL from DySdkApi when it is non-empty and ConfigManager's
 * user-agreement URL otherwise. findViews also underlines the account-login link's layout text.
 */
package com.melvilia.gamesdk.pro.account;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.login.MobLoginHelper;
import com.melvilia.gamesdk.pro.main.DySdkApi;

public class ProtocolDialog extends BaseDialog2 {
    private CheckBox agreeCk;
    private TextView serviceProtocolTv;
    private TextView privateProtocolTv;
    private View phoneLoginBtn;
    private TextView accountLoginTv;

    public ProtocolDialog(Activity activity) {
        super(activity);
    }

    @Override public void bindListeners() {
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // If the box is unchecked, a toast explains why and the dialog stays open. Nothing
                // else happens until the box is ticked.
                if (!agreeCk.isChecked()) {
                    ToastUtils2.showToast("请先同意用户服务协议和隐私政策");
                    return;
                }
                MobLoginHelper.startLogin(getActivity());
                dismiss();
            }
        });
        accountLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This is the same agreement gate as the phone button. Only after it passes is the
                // account screen shown and this dialog dismissed.
                if (!agreeCk.isChecked()) {
                    ToastUtils2.showToast("请先同意用户服务协议和隐私政策");
                    return;
                }
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });

        serviceProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String defaultUrl = ConfigManager.getInstance().getUserAgreementUrl();
                // TextUtils.isEmpty treats both null and "" as empty, so either value falls back
                // to the default URL.
                String url = TextUtils.isEmpty(DySdkApi.getInstance().getServiceProtocol()) ? defaultUrl : DySdkApi.getInstance().getServiceProtocol();
                CommonUtils2.openUrl(getActivity(), url);
            }
        });
        privateProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String defaultUrl = ConfigManager.getInstance().getUserAgreementUrl();
                String url = TextUtils.isEmpty(DySdkApi.getInstance().getPrivateProtocol()) ? defaultUrl : DySdkApi.getInstance().getPrivateProtocol();
                CommonUtils2.openUrl(getActivity(), url);
            }
        });
    }

    @Override public void findViews() {
        phoneLoginBtn = findViewByName("phone_login_btn");
        accountLoginTv = findViewByName("account_password_login_tv");
        agreeCk = findViewByName("agree_ck");
        serviceProtocolTv = findViewByName("service_protocol_tv");
        privateProtocolTv = findViewByName("private_protocol_tv");

        // 设置下划线
        String text = accountLoginTv.getText().toString();
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        accountLoginTv.setText(spannable);
    }

    /**
     * Creates a new instance on every call and passes it to DialogHelper to display.
     */
    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new ProtocolDialog(activity));
    }

    @Override public String getLayoutName() {
        return "dy_login_choose";
    }
}
