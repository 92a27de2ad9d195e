/*
 * Landscape variant of PayDialog. It swaps in its own layout and overrides setupWindow to make the
 * window full-screen and transparent, with a bottom slide animation. It also sizes the content
 * panel to 15dp less than the screen height.
 */
package com.melvilia.gamesdk.pro.pay;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvilia.gamesdk.common.utils.DensityUtils;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.pro.display.ScreenUtils2;
import com.melvilia.gamesdk.pro.order2.OrderInfo;

public class LandscapePayDialog extends PayDialog {
    @Override
    public String getLayoutName() {
        return "dy_pay_landscape_layout";
    }

    public LandscapePayDialog(Activity activity, OrderInfo orderInfo) {
        super(activity, orderInfo);
    }

    /**
     * Builds the dialog and hands it to DialogHelper for display.
     */
    public static void show(Activity activity, OrderInfo orderInfo) {
        DialogHelper.showDialog(activity, new LandscapePayDialog(activity, orderInfo));
    }

    /**
     * Looked up during setupWindow, so the layout must already be inflated when that runs.
     */
    LinearLayout parentLayout;

    /**
     * Any exception is only printed, so a failure partway through leaves the earlier window
     * settings applied and the rest skipped.
     */
    @Override
    protected void setupWindow() {
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = ResUtils.getStyleId(getContext(), "dymgBottomInAndOutStyle");
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setBackgroundDrawable(new ColorDrawable());
            window.setAttributes(lp);
            // The last background set wins, so the window ends up transparent.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            parentLayout = findViewByName("parent_layout");
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            // Leaves a 15dp strip of the screen uncovered; on a 1080px-high screen at density 2
            // that is 30px, giving 1050px.
            contentParams.height = ScreenUtils2.getScreenHeight() - DensityUtils.dpToPx(15.0F);
            parentLayout.setLayoutParams(contentParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
