/*
 * Carries an init reply as JSONParse.parseInitMsg fills it: every field is a string taken from the
 * reply's data, empty when the server omits it and null on an instance nobody filled. The session
 * id and token name the session the init opened, and the remaining fields feed AppConfig's
 * contacts, float-menu switches and links.
 */
package com.jl.sdk.model;

/**
 * The FusionInit / SdkInit reply: the session, contacts, float-menu switches and page links.
 */
public class InitMsg extends Msg {
    private String sessid;
    private String token;
    private String qq;
    private String phone;
    private String fpwd;
    /**
     * The four float fields switch float-menu items on with "1"; servicenew and libaonew mark new
     * items the same way.
     */
    private String userfloat;
    private String servicefloat;
    private String libaofloat;
    private String tuijianfloat;
    private String servicenew;
    private String libaonew;
    /**
     * termsofservice and zlgy are links, as fpwd is.
     */
    private String termsofservice;
    private String zlgy;

    /**
     * Reads the same flag as getResult, under the boolean-getter name.
     */
    public boolean isResult() { return getResult(); }

    public String getSessid() { return sessid; }

    public void setSessid(String sessid) { this.sessid = sessid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getQq() { return qq; }

    public void setQq(String qq) { this.qq = qq; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getFpwd() { return fpwd; }

    public void setFpwd(String fpwd) { this.fpwd = fpwd; }

    public String getUserfloat() { return userfloat; }

    public void setUserfloat(String userfloat) { this.userfloat = userfloat; }

    public String getServicefloat() { return servicefloat; }

    public void setServicefloat(String servicefloat) { this.servicefloat = servicefloat; }

    public String getLibaofloat() { return libaofloat; }

    public void setLibaofloat(String libaofloat) { this.libaofloat = libaofloat; }

    public String getTuijianfloat() { return tuijianfloat; }

    public void setTuijianfloat(String tuijianfloat) { this.tuijianfloat = tuijianfloat; }

    public String getServicenew() { return servicenew; }

    public void setServicenew(String servicenew) { this.servicenew = servicenew; }

    public String getLibaonew() { return libaonew; }

    public void setLibaonew(String libaonew) { this.libaonew = libaonew; }

    public String getTermsofservice() { return termsofservice; }

    public void setTermsofservice(String termsofservice) { this.termsofservice = termsofservice; }

    public String getZlgy() { return zlgy; }

    public void setZlgy(String zlgy) { this.zlgy = zlgy; }
}
