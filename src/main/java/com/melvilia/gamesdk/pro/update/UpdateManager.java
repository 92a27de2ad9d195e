/*
 * Runs the update check through UpgradeChecker and either opens UpdateDialog or reports false to
 * the caller, and builds the per-version path where downloaded APKs are kept. getInstance creates
 * one shared instance on first use and returns it afterwards.
 */
package com.melvilia.gamesdk.pro.update;

import android.app.Activity;
import android.content.Context;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.PathUtils2;
import com.melvilia.gamesdk.pro.request2.UpgradeChecker;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.io.File;

import org.json.JSONObject;

/**
 * 更新 task
 */
public class UpdateManager {

    private static UpdateManager instance;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Requests the update info and shows the update dialog when an update is available.
     */
    public void checkUpdate(final Activity activity, final UpdateCallback callback) {
        UpgradeChecker.checkUpgrade(activity, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JsonUtils.isSuccess(result)) {
                    // A success body without update_status falls back to optInt's 0 and is treated
                    // as no update.
                    JSONObject data = JsonUtils.parseJsonObject(result);
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setUpdateStatus(data.optInt("update_status"));
                    updateInfo.setUpdateContent(data.optString("update_content"));
                    updateInfo.setFileUrl(data.optString("file_url"));
                    updateInfo.setVersionName(data.optString("version_name"));

                    if (updateInfo.getUpdateStatus() == 0 /*0-不更新*/) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        // When the dialog opens, the callback is passed to it and answered by the
                        // dialog's buttons rather than here.
                        UpdateDialog.show(activity, updateInfo, callback);
                    }

                } else if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    public String getApkPath(Context context, String versionName) {
        String filePath = PathUtils2.getDownloadPath();
        // Package name and version are joined with no separator: package com.example.game with
        // version 1.2 gives the download path plus /com.example.game1.2.apk.
        String fileName = context.getApplicationInfo().packageName + versionName + ".apk";
        return filePath + "/" + fileName;
    }

    public void deleteOldApk(Context context) {
        // Uses the running app's version, so it removes the APK downloaded for the version now
        // installed; a missing file is ignored.
        String filePath = getApkPath(context, CommonUtils2.getAppVersion());
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public interface UpdateCallback {
        void onResult(boolean isUpdate);
    }
}
