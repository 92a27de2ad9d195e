/*
 * Holds the logged-in account's state in one process-wide instance, created lazily by getInstance.
 * updateFromResponse fills most fields from a login reply's JSON plus the password and login type
 * passed in. MemberApi reads userKey, gameId and accessToken from it for account calls, and clear
 * or logout resets it. isLoggedIn and isAdultVerified derive their answers from the stored
 * userKey, certif and age.
 */
package com.melvilia.gamesdk.pro.model;

import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.JsonUtils;

import org.json.JSONObject;

public final class UserSession {
    /**
     * Created on the first getInstance call and then reused; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static UserSession instance;
    /**
     * Login type values; STATE_ZERO is what getLoginType reports when none is set and what clear
     * restores.
     */
    public static final String STATE_ONE = "1";
    public static final String STATE_TWO = "2";
    public static final String STATE_THREE = "3";
    public static final String STATE_ZERO = "0";

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private UserSession() {
    }

    private String sessionKey;
    private String userKey;
    private String username;
    private String phoneNum;
    private String password;
    private String accessToken;
    /**
     * isAdultVerified treats only the value 1 as certified.
     */
    private int certif;

    private String gameId;
    private String boxUrl;

    private String loginType;

    private String avatar;
    private int age, sex;
    private String nickname;

    private int floatBall;
    private String openId;
    private String unionId;
    private int themeType;
    private int floatStyle;//悬浮球样式
    private int gameRestMinute;//游戏休息
    private int antiAddictionState;//防沉迷状态

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setCertif(int certif) {
        this.certif = certif;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getLoginType() {
        // An empty or null loginType reads as "0", so callers never get null here.
        return TextUtils.isEmpty(loginType) ? STATE_ZERO : loginType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBoxUrl() {
        return boxUrl;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getSex() {
        return sex;
    }

    public String getUnionId() {
        return unionId;
    }

    public int getThemeType() {
        return themeType;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAdultVerified() {
        // Both conditions must hold: certif 1 with age 17 gives false, and so does age 30 with
        // certif 0.
        return certif == 1 && age >= 18;
    }

    public boolean isLoggedIn() {
        // Login status rests on userKey alone. updateFromResponse fills it from the userId key, so
        // a reply without userId leaves the session reading as logged out.
        return !TextUtils.isEmpty(userKey);
    }

    public void logout() {
        clear();
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getFloatStyle() {
        return floatStyle;
    }

    public void setBoxUrl(String boxUrl) {
        this.boxUrl = boxUrl;
    }

    @Override
    public String toString() {
        return "username = " + username + " phoneNum = " + phoneNum + " password = " + password;
    }

    public int getCertif() {
        return certif;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getAntiAddictionState() {
        return antiAddictionState;
    }

    public String getNickname() {
        return nickname;
    }

    public void updateFromResponse(String data, String passwd, String accountType) {
        // Fields absent from the response, such as sessionKey, unionId and antiAddictionState,
        // keep their earlier values.
        JSONObject object = JsonUtils.parseJsonObject(data);
        // JSON keys map onto differently named fields, for example userId to userKey and mobile to
        // phoneNum. For a key missing from this JSON, optString gives "" and optInt gives 0, so a
        // reply without age sets age to 0 and isAdultVerified becomes false.
        setUserKey(object.optString("userId"));
        setUsername(object.optString("username"));
        setPhoneNum(object.optString("mobile"));
        setCertif(object.optInt("certif"));
        setAccessToken(object.optString("access_token"));
        setGameId(object.optString("game_id"));
        setBoxUrl(object.optString("box_url"));
        setAge(object.optInt("age"));
        setAvatar(object.optString("avatar"));
        setNickname(object.optString("nickname"));
        setSex(object.optInt("sex"));
        setFloatBall(object.optInt("float_ball"));
        setOpenId(object.optString("openid"));
        setFloatStyle(object.optInt("float_style"));
        setThemeType(object.optInt("theme_type"));
        setGameRestMinute(object.optInt("game_rest_minute"));
        // Password and login type are not in the reply; the caller passes them in.
        setPassword(passwd);
        setLoginType(accountType);
    }

    public void setFloatBall(int floatBall) {
        this.floatBall = floatBall;
    }

    public void setFloatStyle(int floatStyle) {
        this.floatStyle = floatStyle;
    }

    public void setGameRestMinute(int gameRestMinute) {
        this.gameRestMinute = gameRestMinute;
    }

    public int getFloatBall() {
        return floatBall;
    }

    public void setAntiAddictionState(int antiAddictionState) {
        this.antiAddictionState = antiAddictionState;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGameRestMinute() {
        return gameRestMinute;
    }

    public void clear() {
        // loginType becomes STATE_ZERO rather than null, which getLoginType reports the same way.
        // themeType and floatStyle are not touched here, so they keep their last values until the
        // next updateFromResponse.
        userKey = null;
        username = null;
        password = null;
        phoneNum = null;
        certif = 0;
        gameId = null;
        accessToken = null;
        boxUrl = null;
        loginType = STATE_ZERO;
        avatar = null;
        age = 0;
        nickname = null;
        sex = 0;
        floatBall = 0;
        openId = null;
        unionId = null;
        gameRestMinute = 0;
        antiAddictionState = 0;
        sessionKey = null;
    }
}
