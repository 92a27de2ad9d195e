/*
 * Drives WeChat OAuth login as a chain of asynchronous HTTP steps and reports either a WxUserInfo
 * or an error code to one stored callback. login or startLogin sends an authorization request
 * through the lazily created IWXAPI. requestAccessToken must then be given the returned code. Its
 * token reply goes to checkAuth, which validates the token and either fetches the profile or
 * refreshes the token first. fetchUserInfo caches the raw profile JSON in preferences and notifies
 * success. The singleton keeps only the latest context and callback, so a newer login call
 * redirects results from any chain still running.
 */
package com.melvilia.gamesdk.pro.wechat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.gamesdk.common.utils.NumberUtils;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WxLoginManager {

    private static WxLoginManager instance;

    /**
     * Thirty days in seconds: 30 * 24 * 60 * 60 = 2,592,000.
     */
    private final long validSeconds = 30 * 24 * 60 * 60;

    /**
     * Every notify in the chain reads this field when its response arrives, so it reaches the
     * callback from the latest login call.
     */
    private WxLoginCallback callback;

    private IWXAPI wxApi;

    /**
     * Context from the latest login call, used when fetchUserInfo writes the profile cache.
     */
    private Context context;

    public interface WxLoginCallback {
        void onLoginSuccess(WxUserInfo userInfo);

        void onLoginError(int errorCode, String errorMessage);
    }

    private WxLoginManager() {

    }

    public static WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    public void login(Context context, WxLoginCallback callback) {
        this.context = context;
        this.callback = callback;
        // Asks for the user-info, friend, message and contact scopes. The state is the fixed
        // string "none", so replies cannot be matched to requests by state.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        getWxApi(context).sendReq(req);
    }

    /**
     * Sends the same request as login and records the context and callback the same way.
     */
    public void startLogin(Context context, WxLoginCallback callback) {
        this.context = context;
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        getWxApi(context).sendReq(req);
    }

    public void requestAccessToken(String code) {
        Map<String, String> params = new HashMap<>();
        String url;
        // With an app secret configured, the code is exchanged directly at WeChat's OAuth
        // endpoint. Without one, only appid and code go to the relative games path.
        if (!TextUtils.isEmpty(DySdkApi.getInstance().getWeiXinSecret())) {
            params.put("appid", DySdkApi.getInstance().getWeiXinAppId());
            params.put("code", code);
            params.put("secret", DySdkApi.getInstance().getWeiXinSecret());
            params.put("grant_type", "authorization_code");
            url = "https://api.weixin.qq.com/sns/oauth2/access_token";
        } else {
            params.put("appid", DySdkApi.getInstance().getWeiXinAppId());
            params.put("code", code);
            url = "games/access_token";
        }
        HttpRequests.getWithBody(params, url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    // optInt returns 0 when errcode is absent, so a normal token reply with no
                    // errcode counts as success.
                    int errcode = data.optInt("errcode");
                    String errmsg = data.optString("errmsg");
                    if (errcode == 0) {
                        // getString throws when openid, access_token, refresh_token or scope is
                        // missing; scope is read only for that check, and any such failure ends in
                        // code -6.
                        String openid = data.getString("openid");
                        String accessToken = data.getString("access_token");
                        String refreshToken = data.getString("refresh_token");
                        data.getString("scope");
                        LogUtils2.logMessage("json", "result = openid " + openid);
                        // 检测access_token是否有可用性
                        checkAuth(accessToken, openid, refreshToken);
                    } else {
                        notifyError(errcode + "", errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Each step reports its own code when parsing fails: -6 here, -5 in checkAuth,
                    // -4 in refreshAccessToken and -3 in fetchUserInfo.
                    notifyError("-6", "json解析错误");
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                notifyError(ErrorFormatter.getErrorCode(e), ErrorFormatter.getErrorMessage(e));
            }
        });
    }

    public IWXAPI getWxApi(Context context) {
        // Created once, from the first context passed in, and registered with the configured app
        // id; later contexts do not replace it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, DySdkApi.getInstance().getWeiXinAppId(), false);
            wxApi.registerApp(DySdkApi.getInstance().getWeiXinAppId());
        }
        return wxApi;
    }

    /**
     * Called only from checkAuth when validation reports a nonzero errcode. On success it goes
     * straight to fetchUserInfo with the new token, without validating again.
     */
    private void refreshAccessToken(String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", DySdkApi.getInstance().getWeiXinAppId());
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
        HttpRequests.getWithBody(params, url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    int errcode = data.optInt("errcode");
                    String errmsg = data.optString("errmsg");
                    if (errcode == 0) {
                        String accessToken = data.getString("access_token");
                        String openid = data.getString("openid");
                        LogUtils2.logMessage("json", "result = openid " + openid);
                        fetchUserInfo(accessToken, openid);
                    } else {
                        notifyError(errcode + "", errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError("-4", "json解析错误");
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                notifyError(ErrorFormatter.getErrorCode(e), ErrorFormatter.getErrorMessage(e));
            }
        });
    }

    private void notifyError(String errCode, String errMsg) {
        if (callback != null) {
            // Codes from every step travel as strings, including the numeric errcode text and
            // ErrorFormatter's code, and are turned back into an int here.
            callback.onLoginError(NumberUtils.parseInt(errCode), errMsg);
        }
    }

    private void checkAuth(final String accessToken, final String openid, final String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        HttpRequests.getWithBody(params, "https://api.weixin.qq.com/sns/auth", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Unlike the other steps, this uses getInt, so a reply with no errcode throws
                    // and reports -5 instead of counting as valid.
                    int errcode = object.getInt("errcode");
                    if (errcode == 0) {
                        fetchUserInfo(accessToken, openid);
                    } else {
                        // Any nonzero errcode is treated as a token needing refresh rather than as
                        // an error.
                        refreshAccessToken(refreshToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError("-5", "json解析错误");
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                notifyError(ErrorFormatter.getErrorCode(e), ErrorFormatter.getErrorMessage(e));
            }
        });
    }

    /**
     * 请求用户信息
     */
    private void fetchUserInfo(String accessToken, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        HttpRequests.getWithBody(params, "https://api.weixin.qq.com/sns/userinfo", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.i("json", "wx login = " + response);
                    JSONObject data = new JSONObject(response);
                    int errcode = data.optInt("errcode");
                    String errmsg = data.optString("errmsg");
                    if (errcode == 0) {
                        // parse can only fail on text that is not a JSON object, and that text
                        // already parsed above, so userInfo is not null here.
                        WxUserInfo userInfo = WxUserInfo.parse(response);
                        // The raw response is cached, not the parsed object; clearLoginCache
                        // overwrites this key.
                        SpUtils.putString(context, "wei_xin_json_string", response);
                        notifySuccess(userInfo);
                    } else {
                        notifyError(errcode + "", errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError("-3", "json解析错误");
                }
            }
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                notifyError(ErrorFormatter.getErrorCode(e), ErrorFormatter.getErrorMessage(e));
            }
        });
    }

    private void notifySuccess(WxUserInfo userInfo) {
        if (callback != null) {
            callback.onLoginSuccess(userInfo);
        }
    }

    /**
     * Returns the callback from the latest login call, or null if login has not been called.
     */
    public WxLoginCallback getCallback() {
        return callback;
    }

    /**
     * 清除微信的登录缓存
     */
    public void clearLoginCache (Context context) {
        // Sets the timestamp to 0 and the cached profile to an empty string; it does not remove
        // the keys.
        SpUtils.putLong(context, "last_login_time", 0L);
        SpUtils.putString(context, "wei_xin_json_string", "");
    }
}
