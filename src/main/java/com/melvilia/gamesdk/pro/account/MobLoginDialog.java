/*
 * Builds the screen for phone-verification login. It can switch to account login (two separate
 * links both open AccountLoginDialog), start MobLoginHelper's one-step login, or open the service
 * dialog. Every navigation path first opens the next screen and then dismisses this one. initData
 * does nothing, because nothing here is prefilled.
 */
package com.melvilia.gamesdk.pro.account;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.login.MobLoginHelper;

/*
* 手机验证登录
* */
public class MobLoginDialog extends BaseDialog2 {
    private TextView passwordLoginTv;
    private Button resumeLoginBtn;
    private TextView accountLoginTv;
    private TextView kefuTv;

    public MobLoginDialog(Activity activity) {
        super(activity);
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new MobLoginDialog(activity));
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {
        // 账号密码登录
        passwordLoginTv.setOnClickListener(new View.OnClickListener() {
            // Opens the account login screen and then closes this dialog. This handler and the one
            // below on accountLoginTv do the same thing.
            @Override public void onClick(View v) {
                AccountLoginDialog.show(MobLoginDialog.this.getActivity());
                MobLoginDialog.this.dismiss();
            }
        });

        // 恢复手机登陆
        resumeLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When one-step verification is not supported, the user gets a toast and the
                // dialog stays open, so they can pick another login method instead.
                if (!MobLoginHelper.isVerifySupported()) {
                    ToastUtils2.showToast("当前不支持一键登录，请切换使用流量或者检测sim卡是否可用");
                    return;
                }
                // Starts the one-step login with this dialog's activity, then dismisses the
                // dialog.
                MobLoginHelper.startLogin(MobLoginDialog.this.getActivity());
                MobLoginDialog.this.dismiss();
            }
        });

        accountLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AccountLoginDialog.show(MobLoginDialog.this.getActivity());
                dismiss();
            }
        });
        // The service dialog opens on top of this one, which stays open.
        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CommonUtils2.showServiceDialog(MobLoginDialog.this.getActivity());
            }
        });
    }

    @Override
    public void findViews() {
        // Each widget is looked up by resource name, so these names must match ids in the
        // "dy_login_with_mob_layout" layout.
        passwordLoginTv = findViewByName("account_password_login_tv");
        resumeLoginBtn = findViewByName("resume_login_btn");
        accountLoginTv = findViewByName("account_login_tv");
        kefuTv = findViewByName("kefu_tv");
    }

    @Override
    public String getLayoutName() {
        return "dy_login_with_mob_layout";
    }
}
