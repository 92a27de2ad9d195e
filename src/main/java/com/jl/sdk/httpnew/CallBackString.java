package com.jl.sdk.httpnew;

/**
 * 请求回调: the body of a 200 reply, or the HTTP status (-1 when no connection was made) and a
 * message. Both are called on the main thread.
 */
public interface CallBackString {
    void onResponse(String response);

    void onFailure(int code, String msg);
}
