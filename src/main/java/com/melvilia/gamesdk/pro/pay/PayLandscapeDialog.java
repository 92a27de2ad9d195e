/*
 * Landscape payment dialog that takes PayDialog's behaviour and overrides only the layout name and
 * the window setup. setupWindow sizes the window to fill the screen from the bottom, gives it a
 * named slide style, a transparent background and the fullscreen flag, and then shortens the
 * parent layout to the screen height minus 15 dp. Any exception during this setup is printed and
 * swallowed, so the window keeps whatever settings were applied before the failure.
 */
package com.melvilia.gamesdk.pro.pay;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.pro.display.ScreenUtils2;
import com.melvilia.gamesdk.pro.order2.OrderInfo;

/** Function: 横屏支付对话框 */
public class PayLandscapeDialog extends PayDialog {
  LinearLayout contentLayout;

  public PayLandscapeDialog(Activity activity, OrderInfo payInfo) {
    super(activity, payInfo);
  }

  public static void show(Activity activity, OrderInfo payInfo) {
    DialogHelper.showDialog(activity, new PayLandscapeDialog(activity, payInfo));
  }

  @Override
  public String getLayoutName() {
    return "dy_pay_landscape_layout";
  }

  @Override
  protected void setupWindow() {
    try {
      Window dialogWindow = getWindow();
      // Clearing the decor padding lets the MATCH_PARENT width and height below reach the screen
      // edges.
      dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.windowAnimations = ResUtils.getStyleId(getContext(), "dymgBottomInAndOutStyle");
      lp.gravity = Gravity.BOTTOM;
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      getWindow().setBackgroundDrawable(new ColorDrawable());
      dialogWindow.setAttributes(lp);
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
      // 全屏
      getWindow()
          .setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      // 设置高度为屏幕高度 - 15
      contentLayout = findViewByName("parent_layout");
      // The cast requires parent_layout to sit inside a RelativeLayout; a different parent, or a
      // missing view, throws and is caught below.
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
      // For example, on a 1080 px tall screen at density 3, 15 dp is 45 px, so the layout gets a
      // height of 1035 px.
      params.height = ScreenUtils2.getScreenHeight() - DensityUtils.dpToPx(15.0F);
      contentLayout.setLayoutParams(params);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
