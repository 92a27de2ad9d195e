/*
 * Central list of SDK server endpoints, all built on one HOST base URL, plus a table marking which
 * of them use POST. startThreadRequest sends a parameter map to a URL through UrlHttpUtil.post and
 * reports the result through the given CallBackString.
 */
package com.jl.sdk.config;

import android.content.Context;

import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.UrlHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class WebApi {
    /**
     * Every endpoint below is HOST plus a path, so changing HOST moves all of them together.
     */
    public static final String HOST = "https://api.sdk-host.example";

    public static final String ACTION_FUSIONINIT = HOST + "/Api/Common/FusionInit"; // 融合初始化接口

    public static final String ACTION_INIT = HOST + "/Api/Common/SdkInit";
    public static final String ACTION_UPDATE = HOST + "/Api/Common/SdkUpdate";
    public static final String ACTION_SMS = HOST + "/Api/Common/RequestSMS";
    public static final String ACTION_REGISTER = HOST + "/Api/Common/Register";
    public static final String ACTION_LOGON = HOST + "/Api/Common/Login";
    public static final String ACTION_GETPAY = HOST + "/Api/Member/GetPay";
    public static final String ACTION_CENTERTOPAY= HOST + "/Api/Member/CenterToPay";
    public static final String ACTION_LOGINOUT= HOST + "/Api/Member/Loginout";
    public static final String ACTION_ROLEINFO= HOST + "/Api/Rolemember/Roleinfo";
    public static final String ACTION_SHIMING= HOST + "/Api/Member/Isshiming";
    public static final String ACTION_ONLINE= HOST + "/Api/Member/online";
    public static final String ACTION_FUSIONLOGIN = HOST + "/Api/Common/FusionLogin"; // 融合登录接口
    public static final String ACTION_FUSIONPAY = HOST + "/Api/Member/FusionPay"; // 融合支付接口
    public static final String ACTION_FUSIONVERBACK = HOST + "/Api/PayBack/VerBack"; // 融合支付第三方通知验证订单结果接口
    public static final String ACTION_RESETPWD = HOST + "/Api/Common/ResetPwd"; // 找回密码接口
    public static final String ACTION_THIRDINFO = HOST + "/Api/Member/ThirdInfo";


    /**
     * Maps an endpoint URL to its HTTP method. It is filled once in the static block, and since it
     * is public and not final, other code can still change it.
     */
    public static Map<String, String> HttpTypeMap;


    static {
        // The fusion endpoints and ACTION_THIRDINFO have no entry, so looking them up returns
        // null.
        HttpTypeMap = new HashMap<>();
        HttpTypeMap.put(ACTION_INIT,"post");//初始化接口
        HttpTypeMap.put(ACTION_UPDATE,"post");//sdk更新接口
        HttpTypeMap.put(ACTION_SMS,"post");//短信接口
        HttpTypeMap.put(ACTION_REGISTER,"post");//注册接口
        HttpTypeMap.put(ACTION_LOGON,"post");//登录接口
        HttpTypeMap.put(ACTION_GETPAY,"post");//支付接口
        HttpTypeMap.put(ACTION_CENTERTOPAY,"post");//支付中心绑定接口
        HttpTypeMap.put(ACTION_LOGINOUT,"post");//登出接口
        HttpTypeMap.put(ACTION_RESETPWD,"post");//找回密码接口
        HttpTypeMap.put(ACTION_ROLEINFO,"post");//玩家角色信息接口
        HttpTypeMap.put(ACTION_SHIMING,"post");//实名信息提交接口
        HttpTypeMap.put(ACTION_ONLINE,"post");//在线时长上报
    }


    /**
     * 以post方式发起请求
     * @param url 请求地址
     * @param mCallBackString 请求返回参数
     * @param map 提交参数
     */
    public static void startThreadRequest(Context context, String url, CallBackString mCallBackString, Map<String, String> map) {
            // Always posts, without consulting HttpTypeMap; the context, parameters and callback
            // are passed straight to UrlHttpUtil.
            UrlHttpUtil.post(context,url, map,mCallBackString);
    }
}
