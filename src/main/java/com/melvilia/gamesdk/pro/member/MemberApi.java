/*
 * Builds a parameter map for each member account request and hands it to HttpRequests.postSigned
 * or getSigned, which report back through the given ResponseCallback. Login, registration, SMS
 * code, binding and profile calls take their inputs as arguments. The calls that act on the
 * current account read userKey, gameId or accessToken from the UserSession singleton, so they
 * depend on that session having been filled first. The four static robot calls resolve their path
 * with ApiUrls.getUrl, while the instance calls pass the bare path. uploadRole and reportRisk
 * supply their own callbacks and only log or update the session.
 */
package com.melvilia.gamesdk.pro.member;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.xutils.common.Callback;
import com.melvilia.gamesdk.common.utils.ChannelInfo;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DeviceInfo2;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.pro.wechat.WxUserInfo;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.ApiUrls;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员相关
 */

public final class MemberApi {

    /**
     * 空中对话业务-机器人短信获取
     */
    public static void sendRobotSmsCode(String mobile, String extra, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", "sound_sms");
        params.put("mobile", mobile);
        // extra is an optional JSON object string. Each top-level key is copied in through
        // optString, so a nested object or a number arrives as its text. The keys are put after
        // scene and mobile, so extra {"scene":"x","role_id":"7"} replaces scene with x and adds
        // role_id 7.
        if (!TextUtils.isEmpty(extra)) {
            JSONObject object = JsonUtils.parseJsonObject(extra);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, object.optString(key));
            }
        }
        HttpRequests.postSigned(params, ApiUrls.getUrl("member/robot_sms_send"), callback);
    }

    /**
     * 空中对话业务-机器人短信校验
     */
    public static void verifyRobotSmsCode(String mobile, String loginCaptcha, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // scene is fixed to sms_verify here, against sound_sms in sendRobotSmsCode, and the user's
        // code goes under login_captcha.
        params.put("scene", "sms_verify");
        params.put("mobile", mobile);
        params.put("login_captcha", loginCaptcha);
        HttpRequests.postSigned(params, ApiUrls.getUrl("member/robot_sms_verify"), callback);
    }

    /**
     * 找回密码
     */
    public void retrievePassword(String mobile, String verifyCode, String passwd, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("passwd", passwd);
        HttpRequests.postSigned(params, "member/retriepasswd", callback);
    }

    /**
     * 账号登录
     */
    public Callback.Cancelable loginByAccount(String username, String passwd, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The three login methods all post to member/login and differ only by action, which is
        // account, mobile or mob.
        params.put("action", "account");
        params.put("username", username);
        params.put("passwd", passwd);
        // Returns the request's Cancelable so the caller can abort a pending login; getMemberInfo
        // does the same, while the other calls return nothing.
        return HttpRequests.postSigned(params, "member/login", callback);
    }

    /**
     * 手机快捷登录
     */
    public void loginByMobile(String mobile, String verifyCode, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "mobile");
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        HttpRequests.postSigned(params, "member/login", callback);
    }

    /**
     * 秒验登录
     */
    public void loginByMob(String mobile, String mob_type, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("action", "mob");
        // mob_type is sent only when non-empty, so null or an empty string leaves the key out of
        // the request instead of sending a blank value.
        if (!TextUtils.isEmpty(mob_type)) {
            params.put("mob_type", mob_type);
        }
        HttpRequests.postSigned(params, "member/login", callback);
    }


    /**
     * 发送验证码
     *
     * @param scene    场景
     * @param mobile   手机号
     */
    public void sendCode(String scene, String mobile, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scene", scene);
        params.put("mobile", mobile);
        HttpRequests.postSigned(params, "member/sendcode", callback);
    }

    /**
     * 注册
     */
    public void register(String username, String passwd, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("passwd", passwd);
        HttpRequests.postSigned(params, "member/reg", callback);
    }

    /**
     * 实名认证
     */
    public void submitRealName(String name, String authCode, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // userKey is whatever the session holds at call time, which is null before any login, so
        // this belongs after the session has been filled.
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("name", name);
        params.put("authCode", authCode);
        HttpRequests.postSigned(params, "member/certif", callback);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String mobile, String verifyCode, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("verifyCode", verifyCode);
        params.put("mobile", mobile);
        HttpRequests.postSigned(params, "member/bindphone", callback);
    }

    /**
     * Posts only the session's userKey to member/is_wx_bind and passes the reply untouched to the
     * callback.
     */
    public void checkWxBind(ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userKey", UserSession.getInstance().getUserKey());
        HttpRequests.postSigned(params, "member/is_wx_bind", callback);
    }

    /**
     * 手机快捷注册
     */
    public void registerByMobile(String mobile, String verifyCode, String passwd, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("passwd", passwd);
        HttpRequests.postSigned(params, "member/mobilereg", callback);
    }

    /**
     * 会员初始化
     */
    public void initMember(ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Both values come from the session, and updateFromResponse fills them from the login
        // reply's userId and game_id.
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("game_id", UserSession.getInstance().getGameId());
        HttpRequests.postSigned(params, "member/init", callback);
    }

    /**
     * 请求推荐列表
     */
    public void getPopupRecommend(ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", UserSession.getInstance().getGameId());
        // Unlike the member calls this uses getSigned and needs no user key, only the session's
        // game_id.
        HttpRequests.getSigned(params, "games/popup_recommend", callback);
    }

    /**
     * 上传角色信息
     */
    public void uploadRole(Map<String, String> params) {
        // A null map is dropped without any request; otherwise the map is sent as given, so the
        // caller chooses every key.
        if (params == null) {
            return;
        }
        // The caller gets no result: success and failure are only logged, and a failure with a
        // null Throwable logs nothing.
        HttpRequests.postSigned(params, "member/gamehandle", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("dysdk", "upload role =" + s);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                if (e != null) {
                    Log.i("dysdk", "upload role =" + e.getMessage());
                }
            }
        });
    }


    /**
     * 获取实名信息
     */
    public void getRealInfo(ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // real_info and member/info both send access_token and app_id over GET. This one reads the
        // token from the session, while getMemberInfo takes it as an argument and so can run
        // before the session stores it.
        params.put("access_token", UserSession.getInstance().getAccessToken());
        params.put("app_id", CommonUtils2.getAppId());
        HttpRequests.getSigned(params, "member/real_info", callback);
    }

    /**
     * 获取会员信息
     */
    public Callback.Cancelable getMemberInfo(String access_token, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("app_id", CommonUtils2.getAppId());
        return HttpRequests.getSigned(params, "member/info", callback);
    }

    /**
     * 微信注册
     */
    public void registerByWx(WxUserInfo info, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // info must be non-null because its getters are called directly. avatar carries the head
        // image URL, and wx_source fixed to 1 is the field registerByWx has that bindWx lacks.
        params.put("openid", info.getOpenid());
        params.put("nickname", info.getNickname());
        params.put("sex", info.getSex());
        params.put("language", info.getLanguage());
        params.put("city", info.getCity());
        params.put("province", info.getProvince());
        params.put("country", info.getCountry());
        params.put("avatar", info.getHeadimgurl());
        params.put("unionid", info.getUnionid());
        params.put("wx_source", "1");
        HttpRequests.postSigned(params, "member/wxreg", callback);
    }

    /**
     * 微信绑定
     */
    public void bindWx(WxUserInfo info, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", info.getOpenid());
        params.put("nickname", info.getNickname());
        params.put("sex", info.getSex());
        params.put("language", info.getLanguage());
        params.put("city", info.getCity());
        params.put("province", info.getProvince());
        params.put("country", info.getCountry());
        params.put("avatar", info.getHeadimgurl());
        params.put("unionid", info.getUnionid());
        // Same WeChat fields as registerByWx, with the session's userKey instead of wx_source to
        // name the account being bound.
        params.put("userKey", UserSession.getInstance().getUserKey());
        HttpRequests.postSigned(params, "member/wx_bind", callback);
    }

    /**
     * Driven only by the media id that ChannelInfo reads through the Context, so it needs no
     * logged-in session.
     */
    public static void getRobotSmsConf(Context context, ResponseCallback<String> callback) {
        String mediaId = ChannelInfo.getMediaId(context);
        Map<String, String> params = new HashMap<>();
        params.put("media_id", mediaId);
        HttpRequests.postSigned(params, ApiUrls.getUrl("member/robot_sms_conf"), callback);
    }

    public static void verifyRobotMobile(String mobile, String role_id, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("role_id", role_id);
        HttpRequests.postSigned(params, ApiUrls.getUrl("member/robot_mob_verify"), callback);
    }


    public void retrieveAccount(Context context, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // Sends the string saved under the oaid preference, or an empty string when none is saved,
        // as the imei parameter.
        params.put("imei", SpUtils.getString(context, "oaid", ""));
        HttpRequests.postSigned(params, "member/retrieaccount", callback);
    }

    public void reportRisk(Context context, final String role_id, String risk_token) {
        // With no risk token nothing is sent.
        if (TextUtils.isEmpty(risk_token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("role_id", role_id);
        params.put("risk_token", risk_token);
        // risk_device is the device id JSON text that DeviceInfo2 builds from the Context.
        params.put("risk_device", DeviceInfo2.getDeviceIdJson(context));
        HttpRequests.postSigned(params, "member/risk_reporting", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("json", "risk =" + s);
                // A reply that JsonUtils.isSuccess accepts sets the session key to an empty string
                // rather than null; errors are ignored.
                if (JsonUtils.isSuccess(s)) {
                    UserSession.getInstance().setSessionKey("");
                }
            }


            @Override
            public void onError(Throwable e, boolean isOnCallback) {

            }
        });
    }
}
