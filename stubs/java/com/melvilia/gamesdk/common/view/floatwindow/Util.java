package com.melvilia.gamesdk.common.view.floatwindow;

import android.app.Activity;

/**
 * Stand-in for the FloatWindow library's screen helper (see FloatWindow).
 */
public class Util {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
