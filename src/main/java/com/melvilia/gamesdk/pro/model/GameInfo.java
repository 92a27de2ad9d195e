/*
 * Plain holder of app and channel details: version code and name, app name and icon, channel code
 * and name, and the download and notice addresses. Each getter and setter reads or writes its
 * field directly with no checks or conversion, and every field starts null.
 */
package com.melvilia.gamesdk.pro.model;

public class GameInfo {
    /**
     * versionCode is stored as text, so a caller that compares versions numerically has to parse
     * it first.
     */
    private String versionCode;//版本编号
    private String versionName;//版本名称
    private String appName;//游戏名称
    private String appIcon;//游戏图标
    private String channelCode;//渠道编号
    private String channelName;//渠道名称
    private String downloadUrl;//下载地址
    private String noticeUrl;//公告地址

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
