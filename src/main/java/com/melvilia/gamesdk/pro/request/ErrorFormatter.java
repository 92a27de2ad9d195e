/*
 * Turns a request Throwable into a code and a message, either as "(code)message" text or as a
 * small JSON object.
 */
package com.melvilia.gamesdk.pro.request;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 把请求异常转成错误码和提示文字
 */
public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    public static String getErrorCode(Throwable error) {
        // Only an xUtils HttpException carries a status, so a timeout or parse error reports "-1";
        // a 404 reply gives "404".
        return error instanceof HttpException ? String.valueOf(((HttpException) error).getCode()) : "-1";
    }

    public static String getErrorMessage(Throwable error) {
        // Falls back to toString, such as "java.io.IOException", when the message is null.
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    /**
     * 例如 "(404)Not Found"，与 JsonUtils.formatErrorMessage 同一格式
     */
    public static String formatError(Throwable error) {
        return "(" + getErrorCode(error) + ")" + getErrorMessage(error);
    }

    /**
     * {"code":..., "message":...}，供按服务器返回解析的地方使用
     */
    public static String toJsonError(Throwable error) {
        JSONObject object = new JSONObject();
        // A failing put is only printed, so the returned JSON may lack keys.
        try {
            object.put("code", getErrorCode(error));
            object.put("message", getErrorMessage(error));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
