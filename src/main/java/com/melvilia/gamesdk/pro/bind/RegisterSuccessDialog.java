/*
 * Shows a newly created account's username and password next to the app's icon and name, and can
 * save a snapshot of the dialog's parent layout through ImageUtils. The play button saves that
 * snapshot, closes the dialog and passes the SDK channel to DySdkApi's processLoginResult; the
 * save button only saves. findViews must fill the view fields before populateViews and the
 * listeners use them.
 */
package com.melvilia.gamesdk.pro.bind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ImageUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.main.DySdkApi;

/**
 * 注册成功后的提示Dialog
 *
 */
public class RegisterSuccessDialog extends BaseDialog2 {

    private TextView usernameText;
    private TextView passwordText;
    private TextView playGameText;
    private TextView tipsText;
    private ImageView iconImage;
    private TextView savePhotoText;
    private TextView titleText;
    private View parentLayout;

    /**
     * Kept as given by the caller and shown unchanged in the dialog.
     */
    private String username;
    private String password;

    public RegisterSuccessDialog(Activity activity, String username, String password) {
        super(activity);
        this.username = username;
        this.password = password;
    }

    @Override
    public void populateViews() {
        iconImage.setBackground(CommonUtils2.getAppIcon(getContext()));
        titleText.setText(CommonUtils2.getAppName());
        usernameText.setText(username);
        passwordText.setText(password);
        tipsText.setText(Html.fromHtml("您使用的是快速账号，建议保存账号或<font color='#00B9FF'><u>绑定手机号码</u></font>，避免游戏账号丢失造成损失(当前账号已保存到相册)"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        playGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while capturing or saving is caught and printed, so dismissing and
                // the login step below still run when the snapshot fails.
                try {
                    parentLayout.setDrawingCacheEnabled(true);
                    parentLayout.buildDrawingCache();
                    parentLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // The snapshot is parent_layout as currently drawn, taken from its drawing
                    // cache.
                    Bitmap bitmap = parentLayout.getDrawingCache();
                    ToastUtils2.showToast(ImageUtils.saveImage(getContext(), bitmap) ? "账号密码已保存到相册" : "账号密码保存失败，请牢记账号密码");
                    // Destroying the cache after saving releases the bitmap the view holds for it.
                    parentLayout.destroyDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RegisterSuccessDialog.this.dismiss();
                // The login result is processed only after the dialog is dismissed, using the
                // channel DySdkApi currently reports.
                String channel = DySdkApi.getInstance().getSdkChannel();
                DySdkApi.getInstance().processLoginResult(channel);
            }
        });
        savePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same capture and toast as the play button, but the dialog stays open and no
                // login step follows.
                parentLayout.setDrawingCacheEnabled(true);
                parentLayout.buildDrawingCache();
                parentLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = parentLayout.getDrawingCache();
                ToastUtils2.showToast(ImageUtils.saveImage(getContext(), bitmap) ? "账号密码已保存到相册" : "账号密码保存失败，请牢记账号密码");
            }
        });
    }

    @Override
    public void findViews() {
        parentLayout = findViewByName("parent_layout");
        usernameText = findViewByName("username_tv");
        passwordText = findViewByName("password_tv");
        tipsText = findViewByName("tips_tv");
        playGameText = findViewByName("play_game_tv");
        savePhotoText = findViewByName("save_photo_tv");
        iconImage = findViewByName("dy_icon_iv");
        titleText = findViewByName("dy_title_tv");
    }

    public static void show(Activity activity, String username, String password) {
        RegisterSuccessDialog dialog = new RegisterSuccessDialog(activity, username, password);
        DialogHelper.showDialog(activity, dialog);
    }

    @Override
    public String getLayoutName() {
        return "dy_register_success_layout";
    }
}
