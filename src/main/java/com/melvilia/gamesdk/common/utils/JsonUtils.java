/*
 * Parses the server's JSON envelope, reading its code, message, status_code and data fields. Every
 * method catches parse failures and returns a fallback instead of throwing: empty JSON for the
 * data getters, an empty string for the code, the input text for message and error formatting, and
 * false for the checks.
 */
package com.melvilia.gamesdk.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析辅助工具类
 */
public class JsonUtils {
    private static final String SUCCESS_CODE = "0";

    /**
     * 解析数据数组
     */
    public static JSONArray parseDataArray(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Returns an empty array, never null, when data is missing or is not an array.
            return jsonObject.optJSONArray("data") == null ? new JSONArray() : jsonObject.optJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * 解析JSON对象
     */
    public static JSONObject parseJsonObject(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 解析数据对象
     */
    public static JSONObject parseDataObject(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Likewise returns an empty object when data is absent or not an object, so callers
            // can call optString on it directly.
            return jsonObject.optJSONObject("data") == null ? new JSONObject() : jsonObject.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 解析返回码
     */
    public static String parseCode(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString("code");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解析消息
     */
    public static String parseMessage(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike parseCode, which returns an empty string, a parse failure here returns the
            // original text, so plain-text error bodies are kept.
            return jsonString;
        }
    }

    /**
     * 格式化错误消息
     */
    public static String formatErrorMessage(String errorJson) {
        try {
            JSONObject jsonObject = new JSONObject(errorJson);
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            // For {"code":1001,"message":"bad"} this gives "(1001)bad"; missing fields read as
            // empty strings, giving "()" at worst.
            return "(" + code + ")" + message;
        } catch (Exception e) {
            e.printStackTrace();
            return errorJson;
        }
    }

    /**
     * 判断请求是否成功
     */
    public static boolean isSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            String statusCode = jsonObject.optString("status_code");
            // Either field is enough. {"code":0} passes because optString turns the number 0 into
            // "0", and {"status_code":200} passes too; when both are missing, both read as empty
            // and the result is false.
            return SUCCESS_CODE.equals(code) || "200".equals(statusCode);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 设备信息上报结果：失败时记录服务端返回的错误
     */
    public static void handleEquipResult(String response) {
        if (!isSuccess(response)) {
            LogUtils2.logMessage("reqUploadDeviceInfo", formatErrorMessage(response));
        }
    }

    /**
     * 是否为JSON对象文本
     */
    public static boolean isJson(String jsonString) {
        try {
            // Only object text counts; a JSON array such as [1] fails the constructor and returns
            // false.
            new JSONObject(jsonString);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
