/*
 * Public entry points of the phone-number helper. One stores the OAID in config and one reads the
 * saved phone list. Two POST the device identifiers, with either a phone number or a carrier
 * verification result, to BASE_URL endpoints and hand the replies to PhoneListCallback.
 */
package com.melvilia.mobhelper.openapi;

import android.app.Activity;
import android.content.Context;

import com.melvilia.mobhelper.pro.crypto.CryptoUtils;
import com.melvilia.mobhelper.pro.crypto.UploadState;
import com.melvilia.mobhelper.pro.http.MobUtils;
import com.melvilia.mobhelper.pro.http.ResponseListener;
import com.melvilia.mobhelper.pro.upload.LogResponseCallback;
import com.melvilia.mobhelper.pro.upload.PhoneListCallback;
import com.melvilia.mobhelper.pro.upload.UploadParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号助手对外接口：本机用过的手机号、上报手机号、一键登录取号
 */
public class DyMobApi {

    private static final String BASE_URL = "https://api.mobhelper.example/";

    public static void setOAID(Context context, String oaid) {
        MobUtils.saveConfig(context, "oaid", oaid);
    }

    /**
     * 服务端返回过的手机号，最近的在前
     */
    public static List<String> getHistoryPhoneList(Context context) {
        return UploadState.getPhoneNumbers(context);
    }

    /**
     * 上报登录用的手机号，保存服务端返回的本机手机号列表
     */
    public static void uploadMobData(Activity activity, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("device_ids", MobUtils.getDeviceIdentifiers(activity));
        UploadParams uploadParams = new UploadParams();
        // The same UploadParams instance goes to PhoneListCallback and to the wrapped
        // LogResponseCallback, so both share one upload state; only the application context is
        // passed on.
        MobUtils.postParams(BASE_URL + "phone/upload", params,
                new PhoneListCallback(uploadParams, new LogResponseCallback(uploadParams), activity.getApplicationContext()));
    }

    /**
     * 用运营商校验结果换取手机号
     */
    public static void getPhoneNum(Activity activity, DyMobVerifyResult result, final OnPhoneCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("operator", result.getOperator());
        params.put("op_token", result.getOpToken());
        params.put("token", result.getToken());
        params.put("device_ids", MobUtils.getDeviceIdentifiers(activity));
        MobUtils.postParams(BASE_URL + "phone/number", params, new PhoneListCallback(new UploadParams(), new ResponseListener.ResponseHandler() {
            @Override
            public void onResponse(Object response) {
                // The reply body is decrypted before parsing; a success yields the phone field of
                // the data object, which is empty if absent.
                String json = CryptoUtils.decrypt((String) response);
                if (MobUtils.isSuccess(json)) {
                    callback.onSuccess(MobUtils.parseData(json).optString("phone"));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // An error reply in JSON reports its status_code, or 0 when that is missing,
                    // along with its message.
                    callback.onFailure(jsonObject.optInt("status_code"), jsonObject.optString("message"));
                } catch (Exception e) {
                    // A reply that is not JSON reports -1 and the raw text, which is "null" if
                    // decryption returned null.
                    callback.onFailure(-1, String.valueOf(json));
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Transport errors pass straight through with the HTTP status and the error text.
                callback.onFailure(statusCode, error);
            }
        }, activity.getApplicationContext()));
    }
}
