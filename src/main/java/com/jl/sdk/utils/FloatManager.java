package com.jl.sdk.utils;

import android.content.Context;

import com.jl.sdk.view.FloatView;

/**
 * 悬浮菜单: holds the one FloatView the init puts over the game.
 */
public class FloatManager {
    private static FloatView floatView;

    public static void intview(Context context) {
        destroyFloat();
        floatView = new FloatView(context);
    }

    public static void destroyFloat() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }
}
