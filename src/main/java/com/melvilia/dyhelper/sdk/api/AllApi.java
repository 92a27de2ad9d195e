/*
 * Builds request parameters from values stored by OpenHelper and SPManager, sends them through
 * Request to the helper backend, and hands each reply to the caller's HttpCallback. getConfigs is
 * the one method that parses its own reply: it copies the fields into the shared ConfigInfo held
 * by OpenHelper and then forwards the raw result. Most task methods need the stored clip parameter
 * string and put it straight into the URL query. When that string is empty they return without
 * sending a request or calling back. bindMember's outcome is only logged.
 */
package com.melvilia.dyhelper.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.entity.ConfigInfo;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import com.melvilia.dyhelper.sdk.http.Request;
import com.melvilia.dyhelper.sdk.utils.CommonUtils;
import com.melvilia.dyhelper.sdk.utils.DeviceIdUtils;
import com.melvilia.dyhelper.sdk.utils.JSONUtils;
import com.melvilia.dyhelper.sdk.utils.LogUtils;
import com.melvilia.dyhelper.sdk.utils.SPManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>接口
 */

public class AllApi {
    //获取配置信息
    public static void getConfigs(final Context context, final HttpCallback httpCallback) {
        // Both ids come from OpenHelper, while the package name to compare against is read from
        // SPManager under "cpl_packagename".
        String mediaId = OpenHelper.getInstance().getMediaId(context);
        String taskId = OpenHelper.getInstance().getTaskId(context);
        String cplPackageName = SPManager.getValue(context, "cpl_packagename");

        // Each guard below returns without calling httpCallback, so a caller waiting on it gets no
        // reply when either id is empty.
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // The request goes out only when the host app's package name equals the stored one; a
        // missing stored value fails the equals check and also returns here.
        if (!CommonUtils.getPackageName(context).equals(cplPackageName)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("media_id", mediaId);
        params.put("advert_id", taskId);
        String url = "https://api.helper.example/index.php/tools/config";
        Request.get(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.i("config = " + result);
                    // A reply that JSONUtils.isResponseOK rejects is dropped: no field is written
                    // and neither callback method runs.
                    if (JSONUtils.isResponseOK(result)) {
                        JSONObject obj = JSONUtils.formatJSONObjectWithData(result);
                        // optInt yields 0 for a missing or non-numeric key, so absent settings
                        // become 0 in ConfigInfo rather than raising an error.
                        int gameHelper = obj.optInt("game_little_helper");
                        int gamePopup = obj.optInt("game_force_popup");
                        int scanInterval = obj.optInt("scan_interval");
                        int scanNums = obj.optInt("scan_nums");
                        int passInterval = obj.optInt("passive_interval");
                        int passiveNums = obj.optInt("passive_nums");
                        int cid = obj.optInt("cid");
                        // ConfigInfo is shared through OpenHelper and updated in place, so other
                        // readers see each value as soon as it is written; isAlreadyRequest marks
                        // that a config reply has been applied.
                        ConfigInfo configInfo = OpenHelper.getInstance().getConfigInfo();
                        configInfo.isAlreadyRequest = true;
                        configInfo.gameLittleHelper = gameHelper;
                        configInfo.gameForcePopup = gamePopup;
                        configInfo.scanInterval = scanInterval;
                        configInfo.scanNums = scanNums;
                        configInfo.passiveInterval = passInterval;
                        configInfo.passiveNums = passiveNums;
                        configInfo.cid = cid;
                        String currencyUnit = obj.optString("currency_unit");
                        configInfo.currencyUnit = currencyUnit;
                        JSONObject accountJson = obj.optJSONObject("account_map");
                        // accountMap is local and serves only to translate rule marks below; it is
                        // rebuilt from account_map on each reply.
                        Map<String, String> accountMap = new HashMap<>();
                        if (accountJson != null) {
                            for (Iterator<String> iterator = accountJson.keys(); iterator.hasNext(); ) {
                                String key = iterator.next();
                                String mark = accountJson.optString(key);
                                accountMap.put(key, mark);
                            }
                            LogUtils.i("key  accountMap = " + accountMap.toString());
                        }
                        JSONObject ruleJson = obj.optJSONObject("rule_types");
                        if (ruleJson != null) {
                            // Entries go into the existing map without clearing it first, so keys
                            // from an earlier reply remain unless overwritten.
                            Map<String, String> ruleTypesMap = configInfo.ruleTypesMap;
                            // Each rule type whose mark is a key in account_map gets that account
                            // value, e.g. account_map {"a":"x"} with rule_types
                            // {"r1":{"mark":"a"}} puts r1 -> x; rule types with no matching mark
                            // are skipped.
                            for (Iterator<String> iterator = ruleJson.keys(); iterator.hasNext(); ) {
                                String key = iterator.next();
                                JSONObject ruleJsonObject = ruleJson.optJSONObject(key);
                                if (ruleJsonObject != null) {
                                    String mark = ruleJsonObject.optString("mark");
                                    if (accountMap.containsKey(mark)) {
                                        LogUtils.i("key = " + key + " mark = " + mark);
                                        ruleTypesMap.put(key, accountMap.get(mark));
                                    }
                                }
                            }
                            LogUtils.i("key  ruleTypesMap = " + ruleTypesMap.toString());
                        }

                        // The caller gets the unparsed reply only after ConfigInfo has been
                        // updated, so it can read the new values inside onSuccess.
                        if (httpCallback != null) {
                            httpCallback.onSuccess(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing or mapping exception is reported as code "-1" with the exception
                    // message; fields already written before the exception stay in ConfigInfo.
                    if (httpCallback != null) {
                        httpCallback.onFailure("-1", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Network-level failures are passed on with the code and message from Request
                // unchanged.
                if (httpCallback != null) {
                    httpCallback.onFailure(code, message);
                }
            }
        });
    }

    //获取任务详情
    public static void getGameInfo(Context context, String taskId, HttpCallback httpCallback) {
        // Unlike getConfigs, the media id comes straight from SPManager's "scheme_media_id",
        // defaulting to an empty string, and nothing is checked before posting.
        String mediaId = SPManager.getValue(context, "scheme_media_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("advert_id", taskId);
        params.put("media_id", mediaId);
        String url = "https://api.helper.example/tools/advert";
        // The encrypted post variant is used, and the caller's callback receives the reply
        // directly.
        Request.postWithEncrypt(url, params, httpCallback);
    }

    /**
     * 游戏弹窗请求
     *
     * @param context
     */
    public static void getGamePopup(final Context context, HttpCallback callback) {
        // The game is identified by the host app's package name together with a fixed platform
        // value.
        String pName = context.getApplicationInfo().packageName;
        Map<String, String> params = new HashMap<>();
        params.put("package_name", pName);
        params.put("platform", "2");
        String url = "https://api.helper.example"
                + "/index.php/tools/game_popup";
        Request.post(url, params, callback);
    }

    /**
     * 查询用户游戏账号
     *
     * @param context
     * @param callback
     */
    public static void getPlayScopeMessage(Context context, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        String clip = OpenHelper.getInstance().getClipParams(context);
        LogUtils.i("clipParams = " + clip);
        // An empty clip string stops here without calling the callback.
        if (TextUtils.isEmpty(clip)) {
            return;
        }
        // The clip string forms the whole query and params stays empty, so nothing else is sent.
        String url = String.format("https://api.helper.example//tools/game_account?" + "%s", clip);
        LogUtils.i("url = " + url);
        Request.get(url, params, callback);
    }

    public static void getRuleList(Context context, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        String clip = OpenHelper.getInstance().getClipParams(context);
        String taskId = OpenHelper.getInstance().getTaskId(context);
        LogUtils.i("clipParams = " + clip);
        LogUtils.i("clipParams = " + taskId);
        if (TextUtils.isEmpty(clip)) {
            return;
        }
        // For clip "a=1&b=2" and task id "7" this yields "tasks?a=1&b=2&id=7"; a null task id is
        // formatted as the text "null".
        String url = String.format("tasks?" + "%s&id=%s", clip, taskId);
        Request.get(url, params, callback);
    }

    /**
     * Sends the stored user id, media id and device ids; missing stored ids go out as empty
     * strings, and the reply is only logged, so callers get no result.
     */
    public static void bindMember(Context context) {
        String uid = SPManager.getValue(context, "scheme_uid", "");
        String mediaId = SPManager.getValue(context, "scheme_media_id", "");
        String deviceId = DeviceIdUtils.getDeviceIds(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uid);
        params.put("media_id", mediaId);
        params.put("device_ids", deviceId);
        String url = "https://api.helper.example/bind_member";
        Request.postWithEncrypt(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("bind member result = " + result);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.i("bind member message = " + message);
            }
        });
    }

    //上报角色信息
    public static void uploadRoleInfo(Context ctx, DyAdRoleInfo roleInfo, HttpCallback callback) {
        // Requires a non-empty clip string; roleInfo must be non-null because its getters are
        // called unguarded.
        String clip = OpenHelper.getInstance().getClipParams(ctx);
        if (TextUtils.isEmpty(clip)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("game_user_id", roleInfo.getGameUserId());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        // Numeric role fields are sent as their decimal text via String.valueOf.
        params.put("role_level", String.valueOf(roleInfo.getRoleLevel()));
        params.put("power", String.valueOf(roleInfo.getPower()));
        params.put("turn", String.valueOf(roleInfo.getTurn()));
        params.put("vip_level", String.valueOf(roleInfo.getVipLevel()));
        // The query is built like getRuleList's: clip parameters followed by id set to the current
        // task id.
        String url = String.format("tasks/role?" + "%s&id=%s", clip, OpenHelper.getInstance().getTaskId(ctx));
        Request.post(url, params, callback);
    }

    //获取推荐列表
    public static void getRecommendGameList(Context ctx, HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Requests a fixed first page of 10 entries.
        map.put("page", "1");
        map.put("size", "10");
        // The clip string is read directly from SPManager's "clip_Params" with no empty check, so
        // an empty value leaves just "index/recommends?".
        String url = String.format("index/recommends?" + "%s",
                (SPManager.getValue(ctx, "clip_Params", "")));
        Request.get(url, map, callback);
    }

    //领取奖励
    public static void getAward(Context ctx, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        String clip = OpenHelper.getInstance().getClipParams(ctx);
        String taskId = OpenHelper.getInstance().getTaskId(ctx);
        LogUtils.i("clipParams = " + clip);
        LogUtils.i("clipParams = " + taskId);
        // Like the other task calls, returns silently when there is no clip string.
        if (TextUtils.isEmpty(clip)) {
            return;
        }
        // The award request is a GET with the same clip-plus-task-id query form as getRuleList.
        String url = String.format("tasks/account?" + "%s&id=%s", clip, taskId);
        LogUtils.i("url = " + url);
        Request.get(url, params, callback);
    }
}
