/*
 * Callbacks here are called on the request thread. ResponseHandler reads the body or error on that
 * thread and posts the text to the main looper, so onResponse and onFailure run there.
 */
package com.melvilia.mobhelper.pro.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * HTTP 响应回调（在请求线程调用）
 */
public interface ResponseListener {

    void onSuccess(HttpResult result);

    void onError(HttpResult result);

    /**
     * 读出响应内容，在主线程回调 onResponse / onFailure
     */
    abstract class ResponseHandler implements ResponseListener {

        /**
         * Bound to the main looper, so posts land on the UI thread whichever thread built the
         * handler.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public abstract void onResponse(Object result);

        public abstract void onFailure(int statusCode, String error);

        @Override
        public void onSuccess(HttpResult result) {
            final String body = read(result.inputStream);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(body);
                }
            });
        }

        @Override
        public void onError(final HttpResult result) {
            // An exception, such as a connect failure, takes priority over the error stream, and
            // its toString becomes the message.
            final String error = result.exception != null ? String.valueOf(result.exception) : read(result.errorStream);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(result.responseCode, error);
                }
            });
        }

        private static String read(InputStream in) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // Bytes are decoded only after the whole stream is read, so a UTF-8 character
                // split across two 1024-byte chunks stays intact.
                return out.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any read failure, including a null stream, yields an empty string.
            return "";
        }
    }
}
