/*
 * Reads the standard response envelope. Both methods swallow parse errors, so malformed text
 * counts as not OK or as an empty data object.
 */
package com.melvilia.dyhelper.sdk.utils;

import org.json.JSONObject;

/**
 * 接口返回解析：{"code":200,"message":"","data":{}}
 */
public class JSONUtils {

    public static boolean isResponseOK(String json) {
        try {
            // optInt gives 0 when code is absent, so a missing code is treated as failure.
            return new JSONObject(json).optInt("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject formatJSONObjectWithData(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
