package com.melvilia.gamesdk.pro.dialog2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ImageUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;

/** Shows the account and password and saves a screenshot of them to the album. */
public class SavePasswordDialog extends BaseDialog2 {

  private RelativeLayout rootLayout;
  private TextView contentView;
  private TextView accountView;
  private TextView passwordView;
  private Button loginButton;

  private String account;
  private String password;

  public SavePasswordDialog(Activity activity, String account, String password) {
    super(activity);
    this.account = account;
    this.password = password;
  }

  @Override
  public String getLayoutName() {
    return "dy_save_password_layout";
  }

  @Override
  public void fillData() {
    super.fillData();

    // The font tags colour the two key phrases; Html.fromHtml turns them into styled spans.
    String text =
        "目前平台正在维护中，为了能继续登录之前的游戏，请点击下方登录按钮重新登录。为了防止遗忘，请<font color='#FF007EFF'>截图保存</font>，并在登录后尽快<font color='#FF007EFF'>绑定手机号</font>";
    contentView.setText(Html.fromHtml(text));

    accountView.setText("账号:" + account);
    passwordView.setText("密码:" + password);
  }

  @Override
  public void bindListeners() {
    super.bindListeners();

    loginButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A failed save is told in a toast and other screenshot errors are only logged; the
            // dialog still closes and the dismiss listener still runs below.
            try {
              // Capture the dialog content as a bitmap and save it to the album
              rootLayout.setDrawingCacheEnabled(true);
              rootLayout.buildDrawingCache();
              rootLayout.setDrawingCacheQuality(1024 * 1024);
              Bitmap bitmap = rootLayout.getDrawingCache();

              ToastUtils2.showToast(ImageUtils.saveImage(getContext(), bitmap) ? "账号密码已保存到相册" : "账号密码保存失败，请牢记账号密码");

              // Done only after saving, because getDrawingCache hands back the cache's own bitmap,
              // which destroying the cache releases.
              rootLayout.destroyDrawingCache();
            } catch (Exception e) {
              e.printStackTrace();
            }

            dismiss();
            // The listener receives null as its view argument.
            if (dismissListener != null) {
              dismissListener.onClick(null);
            }
          }
        });
  }

  @Override
  public void initViews() {
    super.initViews();
    rootLayout = findViewByName("dy_parent_layout");
    contentView = findViewByName("dy_sdk_content_tv");
    accountView = findViewByName("dy_sdk_account_tv");
    passwordView = findViewByName("dy_sdk_password_tv");
    loginButton = findViewByName("dy_login_tv");
  }

  /**
   * Separate from the Dialog dismiss listener: it fires only after the login button, not on other
   * ways of closing.
   */
  private View.OnClickListener dismissListener;

  public void setOnDismissListener(View.OnClickListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * Builds the dialog, attaches the callback and shows it through DialogHelper.
   */
  public static void show(
      Activity activity, String account, String password, View.OnClickListener onClickListener) {
    SavePasswordDialog dialog = new SavePasswordDialog(activity, account, password);
    dialog.setOnDismissListener(onClickListener);
    DialogHelper.showDialog(activity, dialog);
  }
}
