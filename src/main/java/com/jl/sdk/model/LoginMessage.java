/*
 * Carries a register or login reply as JSONParse.parseRegister fills it, all strings, with the
 * base result telling whether the account fields mean anything. JlUserRegisterFragment copies the
 * token, time, uid and page links into AppConfig and passes valid on to turnToIntent.
 */
package com.jl.sdk.model;

/**
 * The Register / Login reply: the account, its game token and its page links.
 */
public class LoginMessage extends Msg {
    private String uid;
    private String uname;
    /**
     * pwd is read from the reply, while the register screen saves the password the player typed.
     */
    private String pwd;
    private String gametoken;
    private String time;
    private String userurl;
    private String orderurl;
    private String libaourl;
    private String serviceurl;
    private String tuijianurl;
    /**
     * valid is passed on as it came; its meaning is left to turnToIntent.
     */
    private String valid;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getUname() { return uname; }

    public void setUname(String uname) { this.uname = uname; }

    public String getPwd() { return pwd; }

    public void setPwd(String pwd) { this.pwd = pwd; }

    public String getGametoken() { return gametoken; }

    public void setGametoken(String gametoken) { this.gametoken = gametoken; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getUserurl() { return userurl; }

    public void setUserurl(String userurl) { this.userurl = userurl; }

    public String getOrderurl() { return orderurl; }

    public void setOrderurl(String orderurl) { this.orderurl = orderurl; }

    public String getLibaourl() { return libaourl; }

    public void setLibaourl(String libaourl) { this.libaourl = libaourl; }

    public String getServiceurl() { return serviceurl; }

    public void setServiceurl(String serviceurl) { this.serviceurl = serviceurl; }

    public String getTuijianurl() { return tuijianurl; }

    public void setTuijianurl(String tuijianurl) { this.tuijianurl = tuijianurl; }

    public String getValid() { return valid; }

    public void setValid(String valid) { this.valid = valid; }
}
