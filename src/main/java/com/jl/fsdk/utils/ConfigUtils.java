package com.jl.fsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    private static final String TAG = ConfigUtils.class.getSimpleName();

    /**
     * 获取配置文件
     */
    public static JSONObject getConfigData(Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("jl_config.json"));
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
        JSONObject configData = null;
        try {
            configData = new JSONObject(builder.toString());
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        return configData;
    }
}
