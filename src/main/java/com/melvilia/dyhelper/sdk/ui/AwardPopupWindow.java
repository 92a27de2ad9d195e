/*
 * Popup window that shows the inflated award layout at a fixed 200 x 33 dp, converted to pixels
 * through DensityUtil, over a transparent background drawable.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.melvilia.dyhelper.R;
import com.melvilia.dyhelper.sdk.utils.DensityUtil;

public class AwardPopupWindow extends PopupWindow {

    public AwardPopupWindow(Activity activity) {
        super(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dy_helper_popwindow_layout, null);
        setContentView(v);
        // Sizes are given in dp so the popup keeps the same physical size across screen densities.
        int h = DensityUtil.dip2px(activity, 33);
        int w = DensityUtil.dip2px(activity, 200);
        setHeight(h);
        setWidth(w);
        setClippingEnabled(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
