package com.jl.sdk.model;

/**
 * The login result handed to the game.
 */
public class LoginMessageinfo {
    private String result;
    private String msg;
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;

    public void setResult(String result) { this.result = result; }

    public void setMsg(String msg) { this.msg = msg; }

    public void setTime(String time) { this.time = time; }

    public void setGametoken(String gametoken) { this.gametoken = gametoken; }

    public void setUid(String uid) { this.uid = uid; }

    public void setSessid(String sessid) { this.sessid = sessid; }
}
