package com.jl.sdk.model;

import java.util.List;

/**
 * The GetPay reply: the pay methods and the platform-coin balance.
 */
public class PayConfig {
    private List<PayData> paylist;
    private String money;

    public PayConfig(List<PayData> paylist, String money) {
        this.paylist = paylist;
        this.money = money;
    }

    public List<PayData> getPaylist() { return paylist; }

    public String getMoney() { return money; }
}
