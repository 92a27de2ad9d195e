package com.jl.sdk.model;

/**
 * A server reply's outcome: "result" and "msg". The other replies add their "data" fields.
 */
public class Msg {
    private boolean result;
    private String msg;

    public boolean getResult() { return result; }

    public void setResult(boolean result) { this.result = result; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }
}
