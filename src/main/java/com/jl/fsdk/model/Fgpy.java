package com.jl.fsdk.model;

import com.jl.sdk.model.Msg;

/**
 * The FusionPay order: who pays, the order id, and the platform's own pay page if any.
 */
public class Fgpy extends Msg {
    private String uid;
    private String orderid;
    private String payself;
    private String purl;

    public void setUid(String uid) { this.uid = uid; }

    public String getOrderid() { return orderid; }

    public void setOrderid(String orderid) { this.orderid = orderid; }

    public void setPayself(String payself) { this.payself = payself; }

    public void setPurl(String purl) { this.purl = purl; }
}
