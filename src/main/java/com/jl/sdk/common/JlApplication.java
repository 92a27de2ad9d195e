/*
 * Application subclass that, when the process starts, loads SDK configuration through ConfigUtils
 * and then initializes DyApiImpl with this application. Because of this order, configuration is
 * read before that SDK starts.
 */
package com.jl.sdk.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.jl.fsdk.utils.ConfigUtils;

import java.util.HashMap;

public class JlApplication extends Application {
    private HashMap<String, String> map = new HashMap<>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appinit();
        DyApiImpl.getDyApi().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void appinit() {
        ConfigUtils.getConfigData(this);
    }

}
