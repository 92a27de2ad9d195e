/*
 * Shows the screen offered after a one-tap mobile login fails and sends the player to another way
 * of logging in. initView binds the widgets by resource name. initData hides the account-login and
 * customer-service links and underlines the voice-code link. initListener wires each control, and
 * every action except the customer-service link dismisses this dialog as it moves on.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;

public class LoginFailDialog extends BaseDialog2 {

    private TextView accountPasswordText;
    private Button resumeLoginButton;
    private TextView accountLoginText;
    private TextView kefuText;
    private ImageView closeIcon;
    private TextView soundVerifyText;

    public LoginFailDialog(Activity activity) {
        super(activity);
    }

    /**
     * Builds a new instance on each call and hands it to DialogHelper to display.
     */
    public static void showDialog(Activity activity) {
        DialogHelper.showDialog(activity, new LoginFailDialog(activity));
    }

    @Override
    public String getLayoutName() {
        return "dy_login_mob_fail_layout";
    }

    @Override
    public void initData() {
        // Both links get click listeners in initListener but are hidden here, so the screen offers
        // only the password, retry, voice-code and close actions.
        accountLoginText.setVisibility(View.GONE);
        kefuText.setVisibility(View.GONE);
        // ORs the underline flag into the existing paint flags, so flags already set on the text
        // are kept.
        soundVerifyText.setPaintFlags(soundVerifyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initListener() {
        accountPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        resumeLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When one-tap login is unsupported, the toast asks the player to switch to mobile
                // data or check the SIM, and the dialog stays open so another option can be
                // picked.
                if (!MobLoginHelper.isVerifySupported()) {
                    ToastUtils2.showToast("当前不支持一键登录，请切换使用流量或者检测sim卡是否可用");
                    return;
                }
                MobLoginHelper.startLogin(getActivity());
                dismiss();
            }
        });
        accountLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        kefuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions, this one leaves this dialog open.
                CommonUtils2.showServiceDialog(getActivity());
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        soundVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the voice-code dialog on DySdkApi's current
                // activity rather than getActivity().
                dismiss();
                SmsLoginDialog.showDialog(DySdkApi.getInstance().getCurrentActivity());
            }
        });
    }

    @Override
    public void initView() {
        // The name strings must match view ids in the dy_login_mob_fail_layout layout named by
        // getLayoutName.
        accountPasswordText = findViewByName("account_password_login_tv");
        resumeLoginButton = findViewByName("resume_login_btn");
        accountLoginText = findViewByName("account_login_tv");
        kefuText = findViewByName("kefu_tv");
        closeIcon = findViewByName("close_iv");
        soundVerifyText = findViewByName("dy_sound_verify_tv");
    }

}
