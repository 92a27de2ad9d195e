package com.jl.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's pay request; handed to JlPaymentActivity as the extra "pay_info".
 */
public class PaymentInfo implements Parcelable {
    private int appid;
    private String appKey;
    private String agent;
    private String serverid;
    private String billno;
    private String amount;
    private String extrainfo;
    private String subject;
    private String uid;
    private String istest;
    private String rolename;
    private String rolelevel;
    private String roleid;

    public int getAppid() { return appid; }

    public String getAppKey() { return appKey; }

    public String getAgent() { return agent; }

    public void setAgent(String agent) { this.agent = agent; }

    public String getServerid() { return serverid; }

    public String getBillno() { return billno; }

    public String getAmount() { return amount; }

    public String getExtrainfo() { return extrainfo; }

    public String getSubject() { return subject; }

    public String getUid() { return uid; }

    public String getIstest() { return istest; }

    public String getRolename() { return rolename; }

    public String getRolelevel() { return rolelevel; }

    public String getRoleid() { return roleid; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(appid);
        out.writeStringArray(new String[]{appKey, agent, serverid, billno, amount, extrainfo, subject, uid, istest, rolename, rolelevel, roleid});
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            PaymentInfo info = new PaymentInfo();
            info.appid = in.readInt();
            String[] s = in.createStringArray();
            info.appKey = s[0];
            info.agent = s[1];
            info.serverid = s[2];
            info.billno = s[3];
            info.amount = s[4];
            info.extrainfo = s[5];
            info.subject = s[6];
            info.uid = s[7];
            info.istest = s[8];
            info.rolename = s[9];
            info.rolelevel = s[10];
            info.roleid = s[11];
            return info;
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
