/*
 * Logs the player out through JlSDK.startLoginout and reports the result to the caller's Handler.
 * A successful parse with a positive result clears the stored "game" sessid and token preferences
 * and sends message 11 carrying the parsed Msg. Every other outcome sends message 20 carrying a
 * String, either the server's message or the localized "request_err" text.
 */
package com.jl.sdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.Msg;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.Utils;

import org.json.JSONException;

/**
 * 登出
 */
public class Loginout {


    /**
     * Static and replaced on each ExitLoginout call. The callback reads it later, so a second
     * concurrent logout can swap the object before the first response arrives.
     */
    private static Seference seference;

    public static void ExitLoginout(final Context context, final Handler handler) {
        String ver="";
        try {
            // The channel comes from Utils.getAgent. If that call or the Seference constructor
            // throws, the exception is swallowed and ver stays "".
            ver=Utils.getAgent(context);
            seference=new Seference(context);
        } catch (Exception e) {

        }
        JlSDK.get().startLoginout(context, AppConfig.appId, AppConfig.appKey, ver, new CallBackString() {
            @Override
            public void onResponse(String info) {
                // A null response body is treated the same as a transport failure: message 20 with
                // request_err.
                if (info != null) {
                    try {
                        Msg msg = JSONParse.parseLoginout(info);
                        if (msg.getResult()) {
                            // Both preference entries are emptied before message 11 is sent, so a
                            // listener that reads them on receipt already sees blank values.
                            seference.savePreferenceData("game", "sessid", "");
                            seference.savePreferenceData("game", "token", "");
                            sendData(11, msg, handler);
                        } else {
                            // Here obj is the server's message String, while on code 11 it is a
                            // Msg. Receivers must check what before casting obj.
                            sendData(20, msg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, AppConfig.getString(context,"request_err"), handler);
                    }
                }else{
                    sendData(20, AppConfig.getString(context,"request_err"), handler);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                sendData(20,AppConfig.getString(context,"request_err"), handler);
            }
        });
    }
    /**
     * obtainMessage binds the Message to this handler, and sendToTarget enqueues it on that
     * handler's looper. The receiver runs there, not on the thread that calls sendData.
     */
    public static void sendData(int what,Object obj,Handler handler){
        Message message=handler.obtainMessage();
        message.what=what;
        message.obj=obj;
        message.sendToTarget();
    }
}
