package com.melvilia.mobhelper.pro.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequester {

    public Thread thread;

    public HttpRequester(String method, String url, Map<String, String> params, Map<String, String> headers, ResponseListener listener) {
        if (method.equals("GET")) this.sendGet(url, params, headers, listener);
        else if (method.equals("POST"))
            this.sendPost(url, params, null, headers, listener);
    }

    public final void sendPost(final String url, final Map<String, String> params, final String rjson, final Map<String, String> headers, final ResponseListener listener) {
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper httpHelper = new HttpHelper();
                String queryString = HttpRequester.this.getQueryString(params);
                String contentType = HttpRequester.this.getContentType(params, null);
                HttpResult result;
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    if (!TextUtils.isEmpty(contentType))
                        conn.setRequestProperty("Content-Type", contentType);
                    if (headers != null) httpHelper.setHeaders(conn, headers);
                    conn.connect();
                    if (!TextUtils.isEmpty(queryString)) {
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                        bw.write(queryString);
                        bw.close();
                    }
                    result = httpHelper.fetchResponse(conn);
                } catch (Exception e) {
                    if (conn != null) conn.disconnect();
                    e.printStackTrace();
                    result = new HttpResult();
                    result.exception = e;
                }
                if (result.responseCode == 200) listener.onSuccess(result);
                else listener.onError(result);
            }
        });
    }

    public final void sendGet(final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseListener listener) {
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper httpHelper = new HttpHelper();
                String requestUrl = HttpRequester.this.getRequestUrl(url, params);
                HttpResult result;
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(requestUrl);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    if (headers != null) httpHelper.setHeaders(conn, headers);
                    conn.connect();
                    result = httpHelper.fetchResponse(conn);
                } catch (Exception e) {
                    if (conn != null) conn.disconnect();
                    e.printStackTrace();
                    result = new HttpResult();
                    result.exception = e;
                }
                if (result.responseCode == 200) listener.onSuccess(result);
                else listener.onError(result);
            }
        });
    }

    private String getRequestUrl(String url, Map<String, String> params) {
        if (params != null) {
            String requestUrl = url + "?";
            for (String key : params.keySet()) requestUrl += key + "=" + Uri.encode(params.get(key)) + "&";
            return requestUrl.substring(0, requestUrl.length() - 1);
        }
        return url;
    }

    private String getQueryString(Map<String, String> params) {
        if (params != null) {
            StringBuilder string = new StringBuilder();
            try {
                boolean isFirst = true;
                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (isFirst) isFirst = false;
                    else string.append("&");
                    string.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    string.append("=");
                    string.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                return string.toString();
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else return null;
    }

    /**
     * 获取内容类型
     */
    private String getContentType(Map<String, String> params, String rjson) {
        return params == null && !TextUtils.isEmpty(rjson) ? "application/json;charset=utf-8" : null;
    }



}
