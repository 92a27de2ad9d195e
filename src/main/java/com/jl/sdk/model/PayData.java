package com.jl.sdk.model;

/**
 * One pay method of the GetPay reply.
 */
public class PayData {
    private String payname;
    private String paychar;

    public PayData(String payname, String paychar) {
        this.payname = payname;
        this.paychar = paychar;
    }

    public String getPayname() { return payname; }

    public String getPaychar() { return paychar; }
}
