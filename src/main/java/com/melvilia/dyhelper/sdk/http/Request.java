/*
 * Sends GET and POST requests through xUtils. buildParams resolves the address and places every
 * map entry as a query or body parameter. postWithEncrypt wraps the whole map in one encrypted
 * JSON field and then reuses post. Results and errors reach the caller only through the given
 * HttpCallback.
 */
package com.melvilia.dyhelper.sdk.http;

import com.melvilia.dyhelper.sdk.utils.EasyAES;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求，相对地址拼接 BASE_URL
 */
public class Request {

    public static final String BASE_URL = "https://api.helper.example/";

    private static RequestParams buildParams(String url, Map<String, String> params, boolean isPost) {
        // Any url starting with "http", https included, is used as given. Otherwise it is
        // relative, e.g. "member/login" becomes BASE_URL + "member/login".
        RequestParams requestParams = new RequestParams(url.startsWith("http") ? url : BASE_URL + url);
        // params must not be null. An empty map sends no parameters.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isPost) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            } else {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    public static void get(String url, Map<String, String> params, HttpCallback callback) {
        x.http().get(buildParams(url, params, false), callback);
    }

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        x.http().post(buildParams(url, params, true), callback);
    }

    /**
     * 参数转 JSON 后加密，放在 params 字段提交
     */
    public static void postWithEncrypt(String url, Map<String, String> params, HttpCallback callback) {
        Map<String, String> body = new HashMap<>();
        // The server receives a single field named params, holding the encrypted JSON text of all
        // entries.
        body.put("params", EasyAES.encryptString(new JSONObject(params).toString()));
        post(url, body, callback);
    }
}
