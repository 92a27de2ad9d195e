/*
 * Context-free variant of ScreenUtils that uses AppContextHolder. Calling it before
 * AppContextHolder.init throws NullPointerException.
 */
package com.melvilia.gamesdk.pro.display;

import com.melvilia.gamesdk.pro.app.AppContextHolder;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtils2 {

    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
