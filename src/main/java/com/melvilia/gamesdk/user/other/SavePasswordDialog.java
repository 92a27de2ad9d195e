package com.melvilia.gamesdk.user.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.ImageUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ToastUtils2;

public class SavePasswordDialog extends BaseDialog2 {
    private RelativeLayout contentLayout;
    private String account;
    private String password;
    private Button loginButton;
    private View.OnClickListener dismissListener;

    private TextView contentText;
    private TextView accountText;
    private TextView passwordText;

    public SavePasswordDialog(Activity context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    @Override
    public void initData() {
        super.initData();
        contentText.setText(Html.fromHtml("目前平台正在维护中，为了能继续登录之前的游戏，请点击下方登录按钮重新登录。为了防止遗忘，请<font color='#FF007EFF'>截图保存</font>，并在登录后尽快<font color='#FF007EFF'>绑定手机号</font>"));
        accountText.setText("账号:" + account);
        passwordText.setText("密码:" + password);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    contentLayout.setDrawingCacheEnabled(true);
                    contentLayout.buildDrawingCache();
                    contentLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap bitmap = contentLayout.getDrawingCache();
                    ToastUtils2.showToast(ImageUtils.saveImage(getContext(), bitmap) ? "账号密码已保存到相册" : "账号密码保存失败，请牢记账号密码");
                    contentLayout.destroyDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onClick(null);
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        contentLayout = findViewByName("dy_parent_layout");
        contentText = findViewByName("dy_sdk_content_tv");
        accountText = findViewByName("dy_sdk_account_tv");
        passwordText = findViewByName("dy_sdk_password_tv");
        loginButton = findViewByName("dy_login_tv");
    }

    @Override
    public String getLayoutName() {
        return "dy_save_password_layout";
    }

    public void setDismissListener(View.OnClickListener listener) {
        dismissListener = listener;
    }

    public static void show(Activity context, String account, String password, View.OnClickListener listener) {
        SavePasswordDialog dialog = new SavePasswordDialog(context, account, password);
        dialog.setDismissListener(listener);
        DialogHelper.showDialog(context, dialog);
    }
}
