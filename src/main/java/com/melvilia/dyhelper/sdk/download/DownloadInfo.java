/*
 * Plain holder for one downloadable app: its source URL, name, package, icon, descriptive texts,
 * and progress and status fields that callers set. builder creates an instance from a JSON string
 * but fills only the name, download URL, icon URL and package name.
 */
package com.melvilia.dyhelper.sdk.download;

import org.json.JSONObject;

public class DownloadInfo {

    //下载地址
    private String downloadUrl;
    //应用名称
    private String name;
    //包名
    private String packageName;
    //当前进度长度
    private long currentLength;
    //总长度
    private long totalLength;
    //应用图标地址
    private String iconUrl;
    //应用大小  描述
    private String size;
    //应用简介
    private String intro;
    //下载状态
    private int downloadStatus;
    //下载速度
    private String speed;
    //应用收益详细描述
    private String priceDesc;


    /**
     * The download URL also keys DownloadManager's callback and cancel maps and, through its MD5,
     * names the saved APK file.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Maps product_name, package_url, product_icon and package_name; optString gives an empty
     * string for any missing key, and the other fields keep their defaults of null or 0.
     */
    public static DownloadInfo builder(String json){
        try {
            JSONObject obj = new JSONObject(json);
            DownloadInfo info = new DownloadInfo();
            info.setName(obj.optString("product_name"));
            info.setDownloadUrl(obj.optString("package_url"));
            info.setIconUrl(obj.optString("product_icon"));
            info.setPackageName(obj.optString("package_name"));
            return info;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
