/*
 * Builds a URL-encoded form from the map, posts it on a new thread, and hands the outcome back on
 * the main looper through CallBackString. A 200 status gives the body, read as UTF-8, to
 * onResponse; any other status gives the status and its reason phrase to onFailure. An IOException
 * before a status arrives gives -1 with the exception's text.
 */
package com.jl.sdk.httpnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form over HttpURLConnection on a background thread and answers on the main thread.
 */
public class UrlHttpUtil {

    /**
     * A null value is sent as an empty one, as Utils.sign signs it.
     */
    public static void post(Context context, final String url, final Map<String, String> params, final CallBackString callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless getResponseCode returns, which is how onFailure learns that no
                // connection was made.
                int code = -1;
                String body;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        // The ampersand goes before every pair but the first, so {a=1, b=x y}
                        // becomes a=1&b=x+y; pairs follow the map's iteration order.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(value, "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    // Only 200 counts as success; other 2xx codes go to onFailure with their
                    // reason phrase.
                    body = code == 200 ? read(connection.getInputStream()) : connection.getResponseMessage();
                } catch (IOException e) {
                    body = String.valueOf(e);
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final int status = code;
                final String text = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 200) {
                            callBack.onResponse(text);
                        } else {
                            callBack.onFailure(status, text);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
