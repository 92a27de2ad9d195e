package com.melvilia.mobhelper.pro.upload;

import android.util.Log;

import com.melvilia.mobhelper.pro.crypto.CryptoUtils;
import com.melvilia.mobhelper.pro.http.ResponseListener;

public class LogResponseCallback extends ResponseListener.ResponseHandler {

    public LogResponseCallback(UploadParams params) {
    }

    @Override
    public void onResponse(Object result) {
        String json = CryptoUtils.decrypt((String) result);
        Log.i("json", "dypdapi = " + json + "");
    }

    @Override
    public void onFailure(int statusCode, String error) {
        Log.i("json", "dypdapi = " + statusCode + error + "");
    }
}
