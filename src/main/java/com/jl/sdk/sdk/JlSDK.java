/*
 * Builds and sends signed form requests to a remote service for init, update, SMS codes,
 * registration, login, logout, password reset, payments, role reports and third-party account
 * data. Nearly every public method follows one path: create the shared DeviceInfo from the given
 * Context if it does not exist yet, fill a fresh HashMap with app, channel, device and session
 * fields, add a "sign" entry from Utils.sign, and pass the URL, map and callback to
 * WebApi.startThreadRequest. Session values come from the static AppConfig.Sessid and
 * AppConfig.Token, so each request carries whatever those hold at call time. The single instance
 * comes from get(), and the DeviceInfo lives on that instance.
 */
package com.jl.sdk.sdk;

import android.content.Context;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.config.WebApi;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.utils.DeviceInfo;
import com.jl.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JlSDK {
    /**
     * Sent as the "device" field of most requests; nothing in this class changes it from 1.
     */
    private static int DEVICE = 1;
    public static String LOGTAG = "SDK";
    /**
     * Holds the one instance handed out by get(); null until get() is first called.
     */
    private static JlSDK instance = null;

    /**
     * Shared by all request methods on the singleton. It is built from the Context of the first
     * start method that finds it null and is then reused, so later Context arguments do not
     * replace it.
     */
    DeviceInfo deviceInfo;


    /**
     * 请求sdk_init接口
     *
     * @param context    上下文
     * @param appid      应用编号
     * @param key        应用key
     * @param ver        渠道号
     * @param callBack   回调
     */
    public void startInit(final Context context,final int appid, final String key, final String ver, final CallBackString callBack) {
        // Only the first call that sees a null field builds the DeviceInfo. Every later call, even
        // with another Context, reuses that object.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // The "sign" entry must be added last: Utils.sign is computed over the map as it stands,
        // so any parameter put after the sign is not covered by it.
        Map<String, String> map = new HashMap<String, String>();
        // Only startInit sends "language". It is the two- or three-letter code of the JVM default
        // locale, for example "en" when the default locale is English.
        map.put("language", Locale.getDefault().getLanguage());
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        // Appending "" turns a null getter result into the four-letter text "null" rather than a
        // null map value. A missing UUID is therefore sent, and signed, as the string "null".
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("imei", deviceInfo.getImei() + ""); // 设备imei
        map.put("screen", deviceInfo.getDeviceScreen() + ""); // 屏幕类型
        map.put("serial", deviceInfo.getSerialId() + ""); // serial
        map.put("mobile", deviceInfo.getNativePhoneNumber() + ""); // 手机号码
        map.put("systeminfo", deviceInfo.getSystemInfo() + "");
        // requestid is the current time in milliseconds as decimal text. Two calls made within the
        // same millisecond send the same requestid.
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sysversion", deviceInfo.getSystemVer() + "");// 系统版本
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("model", deviceInfo.getModel() + "");// model
        map.put("imsi", deviceInfo.getImsi() + "");
        map.put("mac", deviceInfo.getMac() + "");
        map.put("androidid", deviceInfo.getSystemId() + "");
        // idfa, idfv and ua are always sent empty from here, and iscrack is always "1". They are
        // still part of the map, so they are included when the sign is computed.
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("iscrack", "1");
        map.put("ua", "");
        // Signed with the caller's key; startOnline is the only method that signs with
        // AppConfig.appKey instead.
        map.put("sign", Utils.sign(map, key));
        // No response is returned; the outcome reaches the caller only through callBack, which
        // WebApi receives together with the finished map.
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/SdkInit", callBack, map);
    }

    /**
     * Sends the package version, channel and current session, but no device identifiers beyond
     * "device". It uses the same sign step as the other methods.
     */
    public void startUpdateApp(final Context context,final int appid, final String key, final String ver, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        // Unlike the other methods, Token is put without + "". A null AppConfig.Token therefore
        // stays a null value in the HashMap instead of becoming "null".
        map.put("token", AppConfig.Token);
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/SdkUpdate", callBack, map);
    }

    /**
     * 开始请求短信验证码
     *
     * @param context
     * @param appid
     * @param key
     * @param ver
     * @param mobile
     * @param callBack
     */
    public void startRequestSMS(final Context context,final int appid, final String key, final String ver,final String mobile,final String type, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("mobile", mobile + "");// 手机号码
        map.put("type", type + "");
        // sign is computed only after mobile and type are in the map, so both are covered by it.
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/RequestSMS", callBack, map);
    }

    /**
     * 开始注册
     * @param context
     * @param appid
     * @param key
     * @param ver
     * @param uname
     * @param password
     * @param verifycode
     * @param callBack
     */
    public void startRegister(final Context context,final int appid, final String key, final String ver,final String uname,final String password,final String verifycode,final String visitor, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("uname", uname + "");
        map.put("password", password + "");
        map.put("verifycode", verifycode + "");
        map.put("visitor", visitor + "");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/Register", callBack, map);
    }

    /**
     * 开始登录
     * @param context
     * @param appid
     * @param key
     * @param ver
     * @param uname
     * @param password
     * @param callBack
     */
    public void startLogon(final Context context,final int appid, final String key, final String ver,final String uname,final String password, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("uname", uname + "");
        map.put("password", password + "");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/Login", callBack, map);
    }

    /**
     *  获取支付列表
     */
    public void startGetPay(final Context context,final int appid, final String key, final String ver, final String platform,final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("platform", platform + "");
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/GetPay", callBack, map);
    }

    /**
     * 支付中心支付
     */
    public void startCenterToPay(final Context context,final int appid, final String key, final String ver, final String uid,final String amount,final String paytarget,final String paychar,final String pwd,final String billno,final String extrainfo, final String subject,final String serverid,final String istest,final String rolename,final String rolelevel,final String roleid,final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");

        map.put("uid", uid+"");// 用户id
        map.put("amount", amount + "");
        map.put("paytarget", paytarget + "");
        map.put("paychar", paychar + "");
        map.put("pwd", pwd + "");
        map.put("billno", billno + "");
        map.put("extrainfo", extrainfo + "");
        map.put("subject", subject + "");
        map.put("serverid", serverid + "");// 服务器id
        map.put("istest", istest + "");
        map.put("rolename", rolename + "");// 角色名称
        map.put("rolelevel", rolelevel + "");// 角色等级
        map.put("roleid", roleid + "");// 角色id
        // All thirteen order fields are placed before this line, so each is covered by the
        // signature.
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/CenterToPay", callBack, map);
    }

    /**
     * 退出登陆
     */
    public void startLoginout(final Context context,final int appid, final String key, final String ver,final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/Loginout", callBack, map);
    }

    /**
     * 重置密码
     */
    public void startResetPwd(final Context context,final int appid, final String key, final String ver,final String mobile,final String verifycode,final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("mobile", mobile+"");// 手机号码
        map.put("verifycode", verifycode+"");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/ResetPwd", callBack, map);
    }

    /**
     *  进游戏后上报信息
     */
    public void startRoleinfo(final Context context,final int appid, final String key, final String ver, final String uid, final String serverid, final String servername, final String roleid, final String rolename, final String rolelevel, final String scene_Id, final String balance, final String Vip,final String partyName, final String roleCTime, final String roleLevelMTime, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("serverid", serverid + "");// 服务器id
        map.put("servername", servername + "");// 服务器名称
        map.put("roleid", roleid + "");// 角色id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("uid", uid + "");
        map.put("idfa", "");
        map.put("rolename", rolename + "");// 角色名称
        map.put("rolelevel", rolelevel + "");// 角色等级
        map.put("scene_Id", scene_Id + "");// 当前地图id
        map.put("balance", balance + "");// 游戏币余额
        map.put("Vip", Vip+"");// Vip等级
        map.put("partyName", partyName+"");// 帮派
        map.put("roleCTime", roleCTime+"");//创建时间
        map.put("roleLevelMTime", roleLevelMTime+"");//升级时间
        // Role fields are added in any order before this line; only the requirement that sign
        // comes last matters.
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Rolemember/Roleinfo", callBack, map);
    }

    /**
     * Builds the same fields in the same order as startCenterToPay and posts to the same
     * CenterToPay URL. Given identical arguments, the two methods produce the same request apart
     * from requestid.
     */
    public void startsmsPay(final Context context,final int appid, final String key, final String ver,final String uid,final String amount,final String paytarget,final String paychar,final String pwd,final String billno,final String extrainfo, final String subject,final String serverid,final String istest,final String rolename,final String rolelevel,final String roleid,final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");

        map.put("uid", uid+"");// 用户id
        map.put("amount", amount + "");
        map.put("paytarget", paytarget + "");
        map.put("paychar", paychar + "");
        map.put("pwd", pwd + "");
        map.put("billno", billno + "");
        map.put("extrainfo", extrainfo + "");
        map.put("subject", subject + "");
        map.put("serverid", serverid + "");// 服务器id
        map.put("istest", istest + "");
        map.put("rolename", rolename + "");// 角色名称
        map.put("rolelevel", rolelevel + "");// 角色等级
        map.put("roleid", roleid + "");// 角色id
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/CenterToPay", callBack, map);
    }

    /**
     * Takes no channel, so "ver" and "udid" are absent. The request holds only the app id, SDK and
     * package versions, requestid and the session pair.
     */
    public void startShiming(final Context context,final int appid, final String key, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("device", DEVICE + "");// 设备标识
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context,"https://api.sdkhost.example/Api/Member/Isshiming", callBack, map);
    }

    /**
     * Takes appid and key from AppConfig instead of parameters. It does not create deviceInfo, so
     * another start method on this instance must already have run before this one reads getUuid().
     */
    public void startOnline(final Context context, final String ver, final String uid, final String serverid, final String servername, final String roleid, final String rolename, final String rolelevel, final CallBackString callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", AppConfig.appId + "");// 游戏标识
        map.put("token", AppConfig.Token + "");// token
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + "");
        map.put("sessid", AppConfig.Sessid + "");
        map.put("ver", ver + "");// 渠道id
        map.put("uid", uid + "");// 用户id
        map.put("serverid", serverid + "");// 服务器id
        map.put("servername", servername + "");// 服务器名称
        map.put("roleid", roleid + "");// 角色id
        map.put("rolename", rolename + "");// 角色名称
        map.put("rolelevel", rolelevel + "");// 角色等级
        // AppConfig.appKey must already be set; whatever it holds, including null, is what
        // Utils.sign receives.
        map.put("sign", Utils.sign(map, AppConfig.appKey));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/online", callBack, map);
    }

    /*****
     * 融合sdk
     *
     * @param context
     * @param appid
     * @param key
     * @param ver
     * @param callBack
     */
    public void  startFusionInit(final Context context, final int appid, final String key, final String ver, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("imei", deviceInfo.getImei() + ""); // 设备imei
        map.put("screen", deviceInfo.getDeviceScreen() + ""); // 屏幕类型
        map.put("serial", deviceInfo.getSerialId() + ""); // serial
        map.put("mobile", deviceInfo.getNativePhoneNumber() + ""); // 手机号码
        map.put("systeminfo", deviceInfo.getSystemInfo() + "");
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sysversion", deviceInfo.getSystemVer() + "");// 系统版本
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("model", deviceInfo.getModel() + "");// model
        map.put("imsi", deviceInfo.getImsi() + "");
        map.put("mac", deviceInfo.getMac() + "");
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("iscrack", "1");
        map.put("ua", "");
        map.put("sign", Utils.sign(map, key));

        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/FusionInit", callBack, map);


    }

    /***
     * 融合sdk登录
     *
     * @param context
     * @param appid
     * @param key
     * @param ver
     * @param verinfo
     * @param channeltype
     * @param callBack
     */
    public void startFusionLogin(final Context context, final int appid, final String key, final String ver, final String verinfo, final String channeltype, final CallBackString callBack) {

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");

        map.put("verinfo", verinfo+"");
        // channeltype is put without + "", so a null argument is stored as a null value rather
        // than "null". startFusionPay converts the same field with + "".
        map.put("channeltype", channeltype);
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Common/FusionLogin", callBack, map);


    }

    /**
     * Carries the order, role and channel fields together with the session pair. Unlike
     * startCenterToPay, it has no uid, paytarget, paychar or pwd.
     */
    public void startFusionPay(final Context context, final int appid, final String key, final String ver, final String verinfo,final String billno, final String amount, final String extrainfo,
                             final String serverid, final String istest, final String rolename, final String rolelevel, final String roleid, final String channeltype, final String subject, final CallBackString callBack) {

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("ver", ver + "");// 渠道
        map.put("device", DEVICE + "");// 设备标识
        map.put("udid", deviceInfo.getUuid() + ""); // uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("token", AppConfig.Token + "");
        map.put("verinfo", verinfo+"");
        map.put("billno", billno + "");
        map.put("amount", amount + "");
        map.put("extrainfo", extrainfo + "");
        map.put("serverid", serverid + "");// 服务器id
        map.put("istest", istest + "");
        map.put("rolename", rolename + "");// 角色名称
        map.put("rolelevel", rolelevel + "");// 角色等级
        map.put("roleid", roleid + "");// 角色id
        map.put("subject", subject + "");
        map.put("channeltype", channeltype + "");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/FusionPay", callBack, map);

    }

    /***
     *安卓平台上报开发商验证
     *
     * @param context
     * @param appid
     * @param key
     * @param ver
     * @param openId
     * @param RefreshToken
     * @param AccessToken
     * @param paytoken
     * @param pfKey
     * @param pf
     * @param platform
     * @param zoneId
     * @param vermodule
     * @param billno
     * @param callBack
     */

    public void startFusionVerBack(final Context context, final int appid, final String key, final String ver, final String openId, final String RefreshToken, final String AccessToken, final String paytoken, final String pfKey, final String pf, final String platform, final String zoneId, final String vermodule, final String billno,
                                   final CallBackString callBack) {

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();

        // Keys such as "openId", "RefreshToken" and "AccessToken" keep their mixed case, and the
        // server sees them exactly as written.
        map.put("appid", appid+"");// 游戏标识
        map.put("openId", openId+"");
        map.put("RefreshToken", RefreshToken+"");
        map.put("AccessToken", AccessToken+"");
        map.put("paytoken", paytoken+"");
        map.put("pfKey", pfKey+"");
        map.put("pf", pf+"");
        map.put("ver", ver+"");// 渠道
        map.put("platform", platform+"");
        map.put("zoneId", zoneId+"");
        map.put("vermodule", vermodule+"");
        map.put("billno", billno+"");
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/PayBack/VerBack", callBack, map);

    }
    /**
     * 上报第三方参数
     */
    public void startCenterToThirdInfo(final Context context,final int appid, final String key,final String openid, final String nickname, final String userid, final String platformid, final String ver, final CallBackString callBack) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appid + "");// 游戏标识
        map.put("openid", openid + "");
        map.put("nickname", nickname + "");
        map.put("userid", userid + "");
        map.put("platformid", platformid + "");
        map.put("device", DEVICE+"");// 设备标识
        map.put("udid", deviceInfo.getUuid()+"");// uuid
        map.put("sdkversion", "1.7");// sdk版本
        map.put("pkversion", deviceInfo.getAppVersion() + "");// 包版本号
        map.put("requestid", System.currentTimeMillis() + "");// 请求id
        map.put("sessid", AppConfig.Sessid + "");
        map.put("ver", ver + "");// 渠道
        map.put("sign", Utils.sign(map, key));
        WebApi.startThreadRequest(context, "https://api.sdkhost.example/Api/Member/ThirdInfo", callBack, map);
    }

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private JlSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The null
     * check and assignment run without locking.
     */
    public static JlSDK get() {
        if (instance == null) {
            instance = new JlSDK();
        }

        return instance;
    }
}
