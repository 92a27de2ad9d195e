package com.jl.sdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.model.MsmPay;
import com.jl.sdk.model.PayConfig;
import com.jl.sdk.model.PayData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付请求: the pay screen's requests (JlSDK.startGetPay, startCenterToPay, startsmsPay) with the
 * order handleData keeps, answered to the screen's handler: 6 the pay list (PayConfig), 7 a pay
 * list refused (String), 8 a pay page to open (MsmPay), 9 a pay result (String), 18 an SMS/mini
 * program pay refused and 21 one placed without a page (MsmPay).
 */
public class PayRequest {
    private static PayRequest instance;

    private Context act;
    private int appId;
    private String appKey, agent, billNo, uid, amount, reqType, payChar, serverId, extraInfo, subject, isTest, roleName, level, roleId, extra;
    private Handler handler;

    public static PayRequest get() {
        if (instance == null) {
            instance = new PayRequest();
        }
        return instance;
    }

    /**
     * reqType is the pay target ("2" platform coins, "5" a pay interface), payChar the method,
     * extra the pay password. gameUid is not sent.
     */
    public void handleData(Context act, int appId, String appKey, String agent, String billNo, String uid, String amount, String reqType, String payChar,
                           String serverId, String extraInfo, String subject, String isTest, String roleName, String level, String gameUid, String roleId,
                           String extra, Handler handler) {
        this.act = act;
        this.appId = appId;
        this.appKey = appKey;
        this.agent = agent;
        this.billNo = billNo;
        this.uid = uid;
        this.amount = amount;
        this.reqType = reqType;
        this.payChar = payChar;
        this.serverId = serverId;
        this.extraInfo = extraInfo;
        this.subject = subject;
        this.isTest = isTest;
        this.roleName = roleName;
        this.level = level;
        this.roleId = roleId;
        this.extra = extra;
        this.handler = handler;
    }

    /** 支付列表: the methods, the platform-coin balance and the platform's own pay page (AppConfig.PURL). */
    public void initRequest() {
        JlSDK.get().startGetPay(act, appId, appKey, agent, reqType, new Reply(7) {
            @Override
            void answer(JSONObject object, JSONObject data) throws JSONException {
                if (!object.optBoolean("result")) {
                    send(7, object.optString("msg"));
                    return;
                }
                List<PayData> list = new ArrayList<PayData>();
                JSONArray methods = data.optJSONArray("paylist");
                for (int i = 0; methods != null && i < methods.length(); i++) {
                    list.add(new PayData(methods.getJSONObject(i).optString("payname"), methods.getJSONObject(i).optString("paychar")));
                }
                AppConfig.PURL = data.optString("purl");
                send(6, new PayConfig(list, data.optString("money")));
            }
        });
    }

    /** 支付: a pay page to open (8), or the result at once (9). */
    public void CenterToPayRequest() {
        JlSDK.get().startCenterToPay(act, appId, appKey, agent, uid, amount, reqType, payChar, extra, billNo, extraInfo, subject, serverId, isTest,
                roleName, level, roleId, new Reply(9) {
                    @Override
                    void answer(JSONObject object, JSONObject data) {
                        MsmPay pay = msmPay(object, data);
                        if (pay.isResult() && !pay.getPayurl().isEmpty()) {
                            send(8, pay);
                        } else {
                            send(9, pay.getMsg());
                        }
                    }
                });
    }

    /** 短信/小程序支付: a pay page to open (8), an order placed without one (21), or refused (18). */
    public void CentertoMSMPayRequest() {
        JlSDK.get().startsmsPay(act, appId, appKey, agent, uid, amount, reqType, payChar, extra, billNo, extraInfo, subject, serverId, isTest,
                roleName, level, roleId, new Reply(18) {
                    @Override
                    void answer(JSONObject object, JSONObject data) {
                        MsmPay pay = msmPay(object, data);
                        send(!pay.isResult() ? 18 : pay.getPayurl().isEmpty() ? 21 : 8, pay);
                    }
                });
    }

    private static MsmPay msmPay(JSONObject object, JSONObject data) {
        MsmPay pay = new MsmPay();
        pay.setResult(object.optBoolean("result"));
        pay.setMsg(object.optString("msg"));
        pay.setBillno(data.optString("billno"));
        pay.setPayurl(data.optString("payurl"));
        pay.setMchntOrderNo(data.optString("mchntOrderNo"));
        return pay;
    }

    /**
     * A reply handed to answer; a failed request or an unreadable reply goes to the given what, as
     * the net error (an MsmPay for 18).
     */
    private abstract class Reply implements CallBackString {
        private final int failure;
        private final Handler target = handler;

        Reply(int failure) {
            this.failure = failure;
        }

        abstract void answer(JSONObject object, JSONObject data) throws JSONException;

        @Override
        public void onResponse(String response) {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.optJSONObject("data");
                answer(object, data == null ? new JSONObject() : data);
            } catch (JSONException e) {
                onFailure(-1, e.getMessage());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            String text = AppConfig.getString(act, "net_err");
            if (failure == 18) {
                MsmPay pay = new MsmPay();
                pay.setMsg(text);
                send(failure, pay);
            } else {
                send(failure, text);
            }
        }

        void send(int what, Object obj) {
            Message message = target.obtainMessage(what, obj);
            message.sendToTarget();
        }
    }
}
