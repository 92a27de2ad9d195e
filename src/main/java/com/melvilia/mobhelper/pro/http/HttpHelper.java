package com.melvilia.mobhelper.pro.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpHelper {

    static {
        UUID.randomUUID().toString();
    }

    public final HttpResult fetchResponse(HttpURLConnection connection)
            throws IOException {
        HttpResult result = new HttpResult();
        result.responseCode = connection.getResponseCode();
        result.errorStream = connection.getErrorStream();
        try {
            // Reads the connection.
            connection.getContentLength();
            result.inputStream = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void setHeaders(HttpURLConnection connection,
                           Map<String, String> headers) {
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            connection.setRequestProperty(key, headers.get(key));
        }
    }

}
