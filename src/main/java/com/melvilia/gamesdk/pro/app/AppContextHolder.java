/*
 * Static holder for the application context. getContext returns null until init has run.
 */
package com.melvilia.gamesdk.pro.app;

import android.app.Application;
import android.content.Context;

/**
 * SDK 全局的应用 Context，初始化时设置
 */
public final class AppContextHolder {

    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Application app) {
        // Stores the application context rather than an activity, so no activity is held past its
        // life.
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
