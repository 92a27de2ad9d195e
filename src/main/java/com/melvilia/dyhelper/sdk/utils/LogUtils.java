/*
 * Writes info-level log lines under one fixed tag for filtering.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String value){
        Log.i("dy_ad_helper", value);
    }

}
