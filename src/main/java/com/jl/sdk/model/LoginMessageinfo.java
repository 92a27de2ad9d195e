/*
 * Holds the login answer given to the game's listener, with result as a string rather than the
 * boolean of Msg; GameActivity prints result, uid, gametoken and msg.
 */
package com.jl.sdk.model;

/**
 * The login result handed to the game.
 */
public class LoginMessageinfo {
    private String result;
    private String msg;
    /**
     * time and sessid have setters only, so the game cannot read them back from this class.
     */
    private String time;
    private String gametoken;
    private String uid;
    private String sessid;

    public String getResult() { return result; }

    public void setResult(String result) { this.result = result; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public void setTime(String time) { this.time = time; }

    public String getGametoken() { return gametoken; }

    public void setGametoken(String gametoken) { this.gametoken = gametoken; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public void setSessid(String sessid) { this.sessid = sessid; }
}
