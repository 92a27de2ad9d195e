/*
 * Holds one update check result, filled by UpdateManager from the JSON keys update_status,
 * update_content, file_url and version_name and read by UpdateDialog.
 */
package com.melvilia.gamesdk.pro.update;

/**
 * Update info
 */
public class UpdateInfo {

    /**
     * By the shown code, 0 means no update and no dialog, 1 lets the user skip, and any other
     * value hides the skip button.
     */
    private int updateStatus; // 是否强制更新
    private String updateContent; // 更新内容
    private String fileUrl; // 下载文件地址
    private String versionName;

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
