/*
 * Plain holder for a WeChat user profile, filled from a userinfo JSON reply by the static parse
 * factory. Every field is a string. parse reads each key with optString, so a missing key becomes
 * an empty string rather than null.
 */
package com.melvilia.gamesdk.pro.wechat;

import org.json.JSONObject;

/**
 * 微信的用户信息
 */
public class WxUserInfo {

    private String language;
    private String city;
    private String province;
    private String headimgurl;
    private String openid;
    /**
     * Stored as text; optString turns a numeric JSON value into its string form, so 1 becomes "1".
     */
    private String sex;
    private String country;
    private String nickname;
    private String unionid;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Returns null, after printing the stack trace, only when the text is not a valid JSON object;
     * optString and the setters do not throw.
     */
    public static WxUserInfo parse(String response) {
        try {
            JSONObject data = new JSONObject(response);
            String openid = data.optString("openid");
            //昵称
            String nickname = data.optString("nickname");
            //性别
            String sex = data.optString("sex");
            //用户使用的语言
            String language = data.optString("language");
            //用户所在国家
            String country = data.optString("country");
            //用户所在省份
            String province = data.optString("province");
            //用户所在城市
            String city = data.optString("city");
            //用户头像
            String headimgurl = data.optString("headimgurl");
            // An absent unionid yields an empty string, so callers should test for emptiness, not
            // null.
            String unionid = data.optString("unionid");
            WxUserInfo userInfo = new WxUserInfo();
            userInfo.setOpenid(openid);
            userInfo.setNickname(nickname);
            userInfo.setSex(sex);
            userInfo.setLanguage(language);
            userInfo.setCity(city);
            // province is filled here like every other field.
            userInfo.setProvince(province);
            userInfo.setCountry(country);
            userInfo.setHeadimgurl(headimgurl);
            userInfo.setUnionid(unionid);
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUnionid() {
        return unionid;
    }
}
