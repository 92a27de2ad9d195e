/*
 * Sends channel-server requests through xUtils. Signed POST and GET merge the common parameters
 * with the caller's, pass them to signParams, and turn them into RequestParams whose URL comes
 * from ApiUrls. The unsigned GET skips the merging and the signing. initialize must run before any
 * request so that x.http() has its application.
 */
package com.melvilia.gamesdk.pro.request;

import android.app.Application;

import com.melvilia.gamesdk.pro.security.BaseRequest;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 渠道服务器请求：公共参数加签名后经 xUtils 发出，结果回到主线程
 */
public final class HttpRequests extends BaseRequest {

    private HttpRequests() {
    }

    public static void initialize(Application app) {
        x.Ext.init(app);
    }

    public static Callback.Cancelable postSigned(Map<String, String> params, String path, ResponseCallback<String> callback) {
        return x.http().post(signed(params, path), callback);
    }

    public static Callback.Cancelable getSigned(Map<String, String> params, String path, ResponseCallback<String> callback) {
        return x.http().get(signed(params, path), callback);
    }

    /**
     * 不签名的 GET（微信接口等），参数放在查询串里
     */
    public static Callback.Cancelable getWithBody(Map<String, String> params, String urlOrPath, ResponseCallback<String> callback) {
        return x.http().get(toRequest(params, urlOrPath), callback);
    }

    private static RequestParams signed(Map<String, String> params, String path) {
        Map<String, String> all = CommonParams.buildCommonParams();
        // Caller parameters are added last, so they override common ones; a caller-supplied
        // device_id replaces the device's own and is the one handed to signParams next.
        all.putAll(params);
        // Runs on the merged map before it is copied into RequestParams, so any entry signParams
        // places in the map is sent too.
        signParams(all, all.get("device_id"));
        return toRequest(all, path);
    }

    private static RequestParams toRequest(Map<String, String> params, String urlOrPath) {
        // The argument goes through ApiUrls.getUrl to become the request URL, and each map entry
        // then becomes one request parameter.
        RequestParams request = new RequestParams(ApiUrls.getUrl(urlOrPath));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addParameter(entry.getKey(), entry.getValue());
        }
        return request;
    }
}
