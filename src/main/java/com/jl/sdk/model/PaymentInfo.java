/*
 * Carries a pay request through an intent as the appid int followed by one array of twelve
 * strings. writeToParcel and CREATOR must agree on the array order, since createFromParcel reads
 * each field back by its index.
 */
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

    public void setAppid(int appid) { this.appid = appid; }

    public String getAppKey() { return appKey; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public String getAgent() { return agent; }

    public void setAgent(String agent) { this.agent = agent; }

    public String getServerid() { return serverid; }

    public void setServerid(String serverid) { this.serverid = serverid; }

    public String getBillno() { return billno; }

    public void setBillno(String billno) { this.billno = billno; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getExtrainfo() { return extrainfo; }

    public void setExtrainfo(String extrainfo) { this.extrainfo = extrainfo; }

    public String getSubject() { return subject; }

    public void setSubject(String subject) { this.subject = subject; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getIstest() { return istest; }

    public void setIstest(String istest) { this.istest = istest; }

    public String getRolename() { return rolename; }

    public void setRolename(String rolename) { this.rolename = rolename; }

    public String getRolelevel() { return rolelevel; }

    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }

    public String getRoleid() { return roleid; }

    public void setRoleid(String roleid) { this.roleid = roleid; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(appid);
        // Order is fixed, appKey at 0 through roleid at 11, so a new field must take the same
        // position here and in createFromParcel. Null fields survive: writeStringArray writes a
        // null element and createStringArray reads it back as null.
        out.writeStringArray(new String[]{appKey, agent, serverid, billno, amount, extrainfo, subject, uid, istest, rolename, rolelevel, roleid});
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            PaymentInfo info = new PaymentInfo();
            // Reads in write order: the int first, then the array.
            info.appid = in.readInt();
            // An array shorter than twelve would throw ArrayIndexOutOfBoundsException below, so
            // both sides must change together.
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
            // Returns an empty array of the size asked, for the platform to fill.
            return new PaymentInfo[size];
        }
    };
}
