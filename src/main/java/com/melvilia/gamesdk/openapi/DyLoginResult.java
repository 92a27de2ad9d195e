/*
 * Plain mutable login result of the kind OnLoginCallback.onLoginSuccess receives. All fields are
 * filled through setters.
 */
package com.melvilia.gamesdk.openapi;

/**
 * 登录结果
 */
public class DyLoginResult {

    /**
     * The string fields stay null until set, and the getters return them unchanged.
     */
    private String token;
    private String userId;
    private String username;
    private String avatar;
    private String mobile;
    private String nickname;
    private String openId;
    private String unionId;
    /**
     * isCert, age and sex read 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int isCert;
    private int age;
    private int sex;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
