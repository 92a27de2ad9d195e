/*
 * Connects the game to two services: the fusion server, reached through JlSDK, and the platform
 * SDK, reached through DyApiImpl. Init asks the fusion server for a session and then reports
 * through InitListener. Login runs the platform login first and then the fusion login, storing the
 * returned account data in AppConfig. Payment creates a fusion order and then opens the platform's
 * pay screen. setExtData keeps the current role in static fields, which the exit upload and
 * payments read later; only onCreate, onPause, onResume and onDestroy are passed on to the
 * platform.
 */
package com.jl.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyPayResult;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.jl.fsdk.model.Fgpy;
import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.InitMsg;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.SeferenceGame;
import com.jl.sdk.utils.Utils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the host game to the Melvilia SDK and the fusion server, holding the last reported role in
 * static fields.
 */
public class FApi {

    /**
     * Assigned only in initInterface, and loginSuccess writes to it, so init has to run before a
     * login can finish.
     */
    public static Seference seference;


    /**
     * Set on every setExtData call; only app 1122 gives them non-zero values. Role uploads and
     * payments read them.
     */
    public static long mPower;
    public static int mTurn;

    /**
     * The defaults are "0" so that Integer.parseInt on level and VIP succeeds in uploadRoleInfo
     * and payWithThirdPlatform, even if setExtData has never run.
     */
    private static String mzoneId = "0";
    private static String mzoneName = "无";
    private static String mroleId = "0";
    private static String mroleName = "无";
    private static String mroleLevel = "0", mVip = "0";


    public static void initInterface(Context context, int appId, String appKey, InitListener initListener) {

        seference = new Seference(context);
        // Init is a chain: the fusion server answers first, and initSdk runs only when that
        // answer's result flag is true. Every other outcome calls fail("fail").
        JlSDK.get().startFusionInit(context, appId, appKey, Utils.getAgent(context), new CallBackString() {
            @Override
            public void onFailure(int code, String errorMsg) {
                initListener.fail("fail");
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        InitMsg initMsg = JSONParse.parseInitMsg(response);
                        // The session, token, qq and phone values are stored before result is
                        // checked, so they are set even when init then fails.
                        AppConfig.Sessid = initMsg.getSessid();
                        AppConfig.Token = initMsg.getToken();
                        AppConfig.initMap.put("qq", String.valueOf(initMsg.getQq()));
                        AppConfig.initMap.put("phone", String.valueOf(initMsg.getPhone()));
                        if (initMsg.isResult()) {
                            initSdk(context, initListener);
                        } else {
                            initListener.fail("fail");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        initListener.fail("fail");
                    }
                } else {
                    initListener.fail("fail");
                }
            }
        });

    }

    public static void login(Activity activity, int appId, String appKey, ApiListenerInfo info) {

        // The callback is registered before login is called, so the result has a handler when it
        // arrives.
        DyApiImpl.getDyApi().setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                loginFail(info);
            }

            @Override
            public void onLoginSuccess(DyLoginResult dyLoginResult) {
                String token = dyLoginResult.getToken();
                String userId = dyLoginResult.getUserId();
                String username = dyLoginResult.getUsername();
                int isCert = dyLoginResult.getIsCert();
                int age = dyLoginResult.getAge();
                String nickname = dyLoginResult.getNickname();
                String avatar = dyLoginResult.getAvatar();
                int sex = dyLoginResult.getSex();

                StringBuffer result = new StringBuffer();
                result.append("登录成功=");
                result.append("token:").append(token);
                result.append("userId:").append(userId);
                result.append("username:").append(username);
                result.append("isCert:").append(isCert);
                result.append("age:").append(age);
                result.append("nickname:").append(nickname);
                result.append("avatar:").append(avatar);
                result.append("sex:").append(sex);
                // The platform's login fields are packed into JSON and passed on to the fusion
                // login. If building the JSON throws, the catch swallows it and the caller is not
                // called back.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", token);
                    jsonObject.put("userId", userId);
                    jsonObject.put("username", username);
                    jsonObject.put("isCert", isCert);
                    jsonObject.put("age", age);
                    jsonObject.put("nickname", nickname);
                    jsonObject.put("avatar", avatar);
                    jsonObject.put("sex", sex);
                    logindatasucces(activity, jsonObject, info);
                } catch (Exception exception) {
                }

            }

            @Override
            public void onLogOut(String s) {
                // On logout the saved "gameuser" preferences are cleared, and message 3 carrying
                // "logout" is posted to JLApi's handler.
                SeferenceGame.getInstance(activity).clearPreferenceData("gameuser");
                JLApi.handler.obtainMessage(3, "logout").sendToTarget();
            }
        });
        DyApiImpl.getDyApi().login(activity, true);

    }

    public static void payment(Activity activity, PaymentInfo payInfo, ApiListenerInfo info) {
        createOrder(activity, payInfo, info);
    }

    public static void switchAccount(Context context) {
        DyApiImpl.getDyApi().loginOut();
    }

    public static void onCreate(Activity activity) {
        // The four platform-forwarding methods are onCreate, onPause, onResume and onDestroy;
        // onStart, onStop, onRestart, onNewIntent and onActivityResult only log.
        Log.i("kk", "onCreate");
        DyApiImpl.getDyApi().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        Log.i("kk", "onStart");
    }

    public static void onStop(Activity activity) {
        Log.i("kk", "onstop");
    }

    public static void onRestart(Activity activity) {
        Log.i("kk", "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
    }

    /**
     * roleLevel and vip must parse as ints (for app 1122 also mBornTime and mPowerNum), or this
     * throws before anything is uploaded.
     */
    public static void setExtData(Context ctx, String type, String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String balance, String vip, String gang, String mBornTime, String mPowerNum) {


        Log.i("kk", "额外信息场景" + type + "角色id" + roleId + "角色名" + roleName + "角色等级" + roleLevel + "服务器id" + zoneId + "服务器名" + zoneName + "游戏币余额" + balance + "帮派" + gang + "创建时间" + mBornTime + "升级时间" + mPowerNum);

        // Only app 1122 takes the turn count and power from mBornTime and mPowerNum; for every
        // other app these are the role's times, and it reports zero turns and power.
        if (AppConfig.appId == 1122) {
            mTurn = Integer.parseInt(mBornTime);
            mPower = Long.parseLong(mPowerNum);
            Log.i("kk", "转生" + mTurn + "战力" + mPower);
        } else {
            mTurn = 0;
            mPower = 0;
            Log.i("kk", "转生" + mTurn + "战力" + mPower);
        }
        // type picks the DyRoleInfo type. Any value other than "enterServer" or "createRole" is
        // uploaded as "levelUp", e.g. "exitServer" passed here is sent as levelUp.
        if (type.equals("enterServer")) {
            DyRoleInfo roleInfo = new DyRoleInfo();
            roleInfo.setType("enterServer");//角色状态
            //区服设置
            roleInfo.setZoneId(zoneId);                       //游戏区服ID
            roleInfo.setZoneName(zoneName);                       //游戏区服名称
            //角色设置
            roleInfo.setRoleId(roleId);                        //角色ID
            roleInfo.setRoleName(roleName);                      //角色名称
            roleInfo.setProfessionId(0);                         //职业ID
            roleInfo.setProfession("无");                     //职业名称
            roleInfo.setGender("无");                         //角色性别
            // This parse runs before the saved fields are updated at the end. A bad level
            // therefore throws NumberFormatException, nothing is uploaded, and the previously
            // saved role stays.
            roleInfo.setRoleLevel(Integer.parseInt(roleLevel));                //角色等级
            roleInfo.setPower(mPower);                              //角色战力
            roleInfo.setVip(Integer.parseInt(vip));                     //VIP 等级
            roleInfo.setTurn(mTurn);                         //转数
            roleInfo.setBalanceId(0);                          //游戏币ID
            roleInfo.setBalanceName("无");                      //游戏币名称
            roleInfo.setBalanceNum(0);                         //游戏币余额
            roleInfo.setExtra("额外参数");                    //额外参数
            DyApiImpl.getDyApi().uploadRoleInfo(ctx, roleInfo);


        } else if (type.equals("createRole")) {
            DyRoleInfo roleInfo = new DyRoleInfo();
            roleInfo.setType("createRole");//角色状态
            //区服设置
            roleInfo.setZoneId(zoneId);                       //游戏区服ID
            roleInfo.setZoneName(zoneName);                       //游戏区服名称
            //角色设置
            roleInfo.setRoleId(roleId);                        //角色ID
            roleInfo.setRoleName(roleName);                      //角色名称
            roleInfo.setProfessionId(0);                         //职业ID
            roleInfo.setProfession("无");                     //职业名称
            roleInfo.setGender("无");                         //角色性别
            roleInfo.setRoleLevel(Integer.parseInt(roleLevel));                //角色等级
            roleInfo.setPower(mPower);                              //角色战力
            roleInfo.setVip(Integer.parseInt(vip));                     //VIP 等级
            roleInfo.setTurn(mTurn);                         //转数
            roleInfo.setBalanceId(0);                          //游戏币ID
            roleInfo.setBalanceName("无");                      //游戏币名称
            roleInfo.setBalanceNum(0);                         //游戏币余额
            roleInfo.setExtra("额外参数");                    //额外参数
            DyApiImpl.getDyApi().uploadRoleInfo(ctx, roleInfo);

        } else {
            DyRoleInfo roleInfo = new DyRoleInfo();
            roleInfo.setType("levelUp");//角色状态
            //区服设置
            roleInfo.setZoneId(zoneId);                       //游戏区服ID
            roleInfo.setZoneName(zoneName);                       //游戏区服名称
            //角色设置
            roleInfo.setRoleId(roleId);                        //角色ID
            roleInfo.setRoleName(roleName);                      //角色名称
            roleInfo.setProfessionId(0);                         //职业ID
            roleInfo.setProfession("无");                     //职业名称
            roleInfo.setGender("无");                         //角色性别
            roleInfo.setRoleLevel(Integer.parseInt(roleLevel));                //角色等级
            roleInfo.setPower(mPower);      //角色战力
            roleInfo.setVip(Integer.parseInt(vip));                     //VIP 等级
            roleInfo.setTurn(mTurn);                         //转数
            roleInfo.setBalanceId(0);                          //游戏币ID
            roleInfo.setBalanceName("无");                      //游戏币名称
            roleInfo.setBalanceNum(0);                         //游戏币余额
            roleInfo.setExtra("额外参数");                    //额外参数
            DyApiImpl.getDyApi().uploadRoleInfo(ctx, roleInfo);

        }

        // These are saved only after a successful upload; uploadRoleInfo and payWithThirdPlatform
        // read them.
        mzoneId = zoneId;
        mzoneName = zoneName;
        mroleId = roleId;
        mroleName = roleName;
        mroleLevel = roleLevel;
        mVip = vip;


    }


    /**
     * Sends an "exitServer" record built only from the role last saved by setExtData, or from the
     * defaults.
     */
    public static void uploadRoleInfo(Context ctx) {

        DyRoleInfo roleInfo = new DyRoleInfo();
        roleInfo.setType("exitServer");//角色状态
        //区服设置
        roleInfo.setZoneId(mzoneId);                       //游戏区服ID
        roleInfo.setZoneName(mzoneName);                       //游戏区服名称
        //角色设置
        roleInfo.setRoleId(mroleId);                        //角色ID
        roleInfo.setRoleName(mroleName);                      //角色名称
        roleInfo.setProfessionId(0);                         //职业ID
        roleInfo.setProfession("无");                     //职业名称
        roleInfo.setGender("无");                         //角色性别
        roleInfo.setRoleLevel(Integer.parseInt(mroleLevel));                //角色等级
        roleInfo.setPower(mPower);    //角色战力
        roleInfo.setVip(Integer.parseInt(mVip));                     //VIP 等级
        roleInfo.setTurn(mTurn);                         //转数
        roleInfo.setBalanceId(0);                          //游戏币ID
        roleInfo.setBalanceName("无");                      //游戏币名称
        roleInfo.setBalanceNum(0);                         //游戏币余额
        roleInfo.setExtra("额外参数");                    //额外参数
        DyApiImpl.getDyApi().uploadRoleInfo(ctx, roleInfo);
    }

    public static void exit(Activity activity, ExitListener exitlistener) {
        // The upload runs before the exit prompt, so the exitServer record is sent even if the
        // player then cancels.
        uploadRoleInfo(activity);
        DyApiImpl.getDyApi().exist(activity, new OnExitCallback() {
            @Override
            public void onExitCallback(boolean isExit) {
                if (isExit) {
                    exitlistener.ExitSuccess("exit");
                } else {
                    exitlistener.fail("fail");
                }
            }
        });
    }

    public static void onDestroy(Activity activity) {
        DyApiImpl.getDyApi().onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        DyApiImpl.getDyApi().onPause(activity);
    }

    public static void onResume(Activity activity) {
        DyApiImpl.getDyApi().onResume(activity);
    }


    /**
     * No platform work happens here; it reports success right away, on the thread that delivered
     * the init response.
     */
    public static void initSdk(Context context, InitListener initListener) {
        // 在登录以及支付之前调用该方法初始化SDK
        initListener.Success("success");
    }

    public static void createOrder(final Activity activity, final PaymentInfo payInfo, final ApiListenerInfo info) {


        // The app id and key come from AppConfig, not from the caller, and the remaining order
        // fields come from payInfo.
        JlSDK.get().startFusionPay(activity, AppConfig.appId, AppConfig.appKey, Utils.getAgent(activity), "", payInfo.getBillno(), payInfo.getAmount(), payInfo.getExtrainfo(), payInfo.getServerid(), payInfo.getIstest(), payInfo.getRolename(), payInfo.getRolelevel(), payInfo.getRoleid(), "", payInfo.getSubject(), new CallBackString() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Every failure on the order step, whether a network error, result false or a
                // parse exception, reaches the caller as onSuccess("close").
                info.onSuccess("close");
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Fgpy order = new Fgpy();
                    try {
                        JSONObject object = new JSONObject(response);
                        // optBoolean gives false when "result" is missing, so such a response
                        // counts as a refusal: its msg is shown as a toast and the caller gets
                        // "close".
                        boolean isSuccess = object.optBoolean("result");
                        order.setResult(isSuccess);
                        order.setMsg(object.optString("msg"));
                        if (isSuccess) {
                            // If "data" is missing, optJSONObject returns null, the next line
                            // throws, and the catch reports "close".
                            JSONObject jsonObject = object.optJSONObject("data");

                            order.setUid(jsonObject.optString("uid"));
                            order.setOrderid(jsonObject.optString("orderid"));
                            order.setPayself(jsonObject.optString("payself"));
                            order.setPurl(jsonObject.optString("purl"));

                            payWithThirdPlatform(activity, payInfo, order, info);

                        } else {
                            Toast.makeText(activity, "" + object.optString("msg"), Toast.LENGTH_LONG).show();
                            info.onSuccess("close");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        info.onSuccess("close");

                    }
                }
            }
        });
    }

    public static void logindatasucces(final Activity activity, JSONObject object, final ApiListenerInfo info) {
        // The login JSON is sent as a one-element array string, e.g. {"token":"t"} becomes
        // [{"token":"t"}].
        JlSDK.get().startFusionLogin(activity, AppConfig.appId, AppConfig.appKey, Utils.getAgent(activity), "[" + object.toString() + "]", "", new CallBackString() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loginFail(info);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    loginSuccess(activity, response, info);
                } else {
                    loginFail(info);
                }
            }
        });
    }

    public static void loginSuccess(Activity activity, String response, ApiListenerInfo info) {
        try {
            LoginMessageinfo loginMessage = new LoginMessageinfo();
            JSONObject object = new JSONObject(response);
            // A missing or false "result" goes to loginFail and a toast; a parse error also ends
            // in loginFail through the catch.
            boolean result = object.optBoolean("result");
            loginMessage.setMsg(object.optString("msg"));
            if (result) {
                loginMessage.setResult("success");
                JSONObject jsonObject = object.optJSONObject("data");
                loginMessage.setTime(jsonObject.optString("time"));
                loginMessage.setGametoken(jsonObject.optString("gametoken"));
                loginMessage.setUid(jsonObject.optString("uid"));
                // The sessid is the one stored by initInterface, not one from this response.
                loginMessage.setSessid(AppConfig.Sessid);
                AppConfig.gametoken = jsonObject.optString("gametoken");
                AppConfig.time = jsonObject.optString("time");
                AppConfig.uid = jsonObject.optString("uid");
                AppConfig.USERURL = jsonObject.optString("userurl");
                AppConfig.ORDERURL = jsonObject.optString("orderurl");
                AppConfig.userName = jsonObject.optString("uname");
                // seference is the instance created in initInterface. If init has not run, this
                // line throws and the catch turns the login into loginFail.
                seference.savePreferenceData("gameuser", "gameurl", jsonObject.optString("gameurl"));
                // A non-empty "valid" opens the account screen before the caller hears about the
                // success.
                turnToIntent(activity, jsonObject.optString("valid"));
                info.onSuccess(loginMessage);

            } else {
                loginFail(info);
                Toast.makeText(activity, "" + object.optString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            loginFail(info);

        }

    }

    public static void loginFail(ApiListenerInfo info) {
        // The failure result fills every field with an empty string rather than leaving them null,
        // and result is "fail".
        LoginMessageinfo loginMessage = new LoginMessageinfo();
        loginMessage.setMsg("登录失败");
        loginMessage.setResult("fail");
        loginMessage.setTime("");
        loginMessage.setGametoken("");
        loginMessage.setUid("");
        loginMessage.setSessid("");
        info.onSuccess(loginMessage);
    }


    /**
     * Hands the fusion order to the platform pay screen; its result reaches the caller as
     * "success", or "close" like the other failures.
     */
    public static void payWithThirdPlatform(Activity activity, final PaymentInfo payInfo, Fgpy fgpy, final ApiListenerInfo info) {

        DyPayInfo dyPayInfo = new DyPayInfo();
        dyPayInfo.setGameOrderId("" + fgpy.getOrderid()); // 订单号                      //游戏订单
        // The amount is shifted two decimal places to get cents (分), e.g. 6.5 becomes 650 and 30
        // becomes 3000.
        dyPayInfo.setAmount(new BigDecimal(payInfo.getAmount()).movePointRight(2).longValue()); //分                  //支付金额
        dyPayInfo.setRoleId(payInfo.getRoleid());                     //角色ID
        dyPayInfo.setRoleName(payInfo.getRolename());                 //角色名称
        dyPayInfo.setProductId("无");                      //商品ID
        dyPayInfo.setProductInro(payInfo.getSubject());                 //商品描述
        dyPayInfo.setPower(mPower);                           //角色战力
        // VIP, turn, power and zone come from the last setExtData call, but the role level comes
        // from payInfo.
        dyPayInfo.setVip(Integer.parseInt(mVip));                       //VIP 等级
        dyPayInfo.setTurn(mTurn);                          //转数
        dyPayInfo.setZoneId(mzoneId);                        //游戏区服ID
        dyPayInfo.setZoneName(mzoneName);                       //游戏区服名称
        dyPayInfo.setRoleLevel(Integer.parseInt(payInfo.getRolelevel()));                 //角色等级
        DyApiImpl.getDyApi().pay(activity, dyPayInfo, new OnPayCallback() {
            @Override
            public void onPayFailure(String errorCode, String errorMsg) {
                // The platform's result is reduced to one of two strings: "success", or "close"
                // for any failure.
                info.onSuccess("close");
            }

            @Override
            public void onPaySuccess(DyPayResult dyPayResult) {
                info.onSuccess("success");
            }
        });


    }

    private static void turnToIntent(Activity activity, String valid) {
        // A null or empty URL means no account screen is needed, and AppConfig.show stays
        // unchanged.
        if (TextUtils.isEmpty(valid)) {
            return;
        }
        AppConfig.show = true;

        Intent intent = new Intent();
        // SINGLE_TOP together with CLEAR_TOP reuses an existing JlUserinfoActivity on the task and
        // clears the activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", valid);
        intent.setClass(activity, JlUserinfoActivity.class);
        activity.startActivity(intent);

    }

}
