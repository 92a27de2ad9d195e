/*
 * Holds the code from a RequestSMS reply's data, beside result and msg.
 */
package com.jl.sdk.model;

/**
 * The RequestSMS reply.
 */
public class CodeMsg extends Msg {
    private String code;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
}
