/*
 * Plain holder for a response: code, message and data as strings plus an int status. data is kept
 * as raw text, and status stays 0 until set.
 */
package com.melvilia.gamesdk.pro.model;

public class ResponseInfo {
    private String code;
    private String message;
    private String data;
    private int status;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
