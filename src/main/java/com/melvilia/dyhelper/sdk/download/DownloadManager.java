/*
 * Runs APK downloads through the xUtils http client, then installs or launches the app. The
 * singleton keeps two maps keyed by download URL: processMap holds the latest caller's callback
 * and cancelMap holds the library's cancel handle. xUtils sees only the inner
 * OnDownloadCallbackImpl, which computes progress and speed and looks up the caller's callback by
 * URL on every event. The saved file is named from the URL's MD5, so a finished file is found
 * again on a later call.
 */
package com.melvilia.dyhelper.sdk.download;

import android.content.Context;

import com.melvilia.dyhelper.sdk.http.RedirectHandlerImpl;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.melvilia.dyhelper.sdk.utils.CommonUtils;
import com.melvilia.dyhelper.sdk.utils.PathUtils;
import com.melvilia.dyhelper.sdk.utils.SignUtil;
import com.melvilia.dyhelper.sdk.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static DownloadManager instance;
    private Executor downloadExecutor;
    private Map<String, Callback.Cancelable> cancelMap;
    private Map<String, OnDownloadCallback> processMap;

    private DownloadManager() {
        processMap = new HashMap<>();
        cancelMap = new HashMap<>();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tries three paths in order: launch an installed package, install a valid APK already at the
     * default path, or start or join a download.
     */
    public void download(Context context, DownloadInfo info, OnDownloadCallback callback) {
        String url = info.getDownloadUrl();
        String defaultDownloadPath = getDefaultDownloadPath(context, info);
        if (CommonUtils.isAppInstalled(context, info.getPackageName())) {
            launchApp(context, info.getPackageName());
            // Success is reported with the default path's File even when no such file exists,
            // since the app was found installed.
            callback.onSuccess(new File(defaultDownloadPath));
        } else if (CommonUtils.isApkOk(context, defaultDownloadPath)) {
            installApk(context, defaultDownloadPath);
            callback.onSuccess(new File(defaultDownloadPath));
        } else {
            // A URL already in processMap is in progress: the new callback replaces the old one,
            // which stops receiving events, and only onStarted and a toast are issued.
            if (processMap.containsKey(url)) {
                processMap.put(url, callback);
                callback.onStarted();
                ToastUtils.showShort(context, "当前任务正在下载");
            } else {
                processMap.put(url, callback);
                RequestParams requestParams = new RequestParams(url);
                // Auto-rename is off so the file lands exactly at the MD5-named path that isApkOk
                // checks on later calls.
                requestParams.setAutoRename(false);
                requestParams.setSaveFilePath(defaultDownloadPath);
                if (downloadExecutor == null) {
                    // One lazily created pool of three threads is shared by all downloads, so at
                    // most three transfer at once and the rest queue.
                    downloadExecutor = Executors.newFixedThreadPool(3);
                }
                requestParams.setExecutor(downloadExecutor);
                requestParams.setCancelFast(true);
                requestParams.setRedirectHandler(new RedirectHandlerImpl());
                // xUtils gets the internal callback, not the caller's; its handle goes into
                // cancelMap so pause can stop it.
                Callback.Cancelable cancelable = x.http().get(requestParams, new OnDownloadCallbackImpl(context, info));
                if (cancelable != null) {
                    cancelMap.put(info.getDownloadUrl(), cancelable);
                }
            }
        }
    }

    public OnDownloadCallback getCallbackFromMap(DownloadInfo info) {
        if (processMap.containsKey(info.getDownloadUrl())) {
            return processMap.get(info.getDownloadUrl());
        }
        return null;
    }

    public String getDefaultDownloadPath(Context context, DownloadInfo info) {
        // The same URL always maps to the same file: download directory + MD5(url) + ".apk".
        return PathUtils.getDownloadFilePath(context) + SignUtil.MD5(info.getDownloadUrl()) + ".apk";
    }

    /**
     * Returns false without installing when no valid APK is at the default path.
     */
    public boolean installApk(Context context, DownloadInfo info) {
        String defaultPath = getDefaultDownloadPath(context, info);
        if (CommonUtils.isApkOk(context, defaultPath)) {
            return installApk(context, defaultPath);
        }
        return false;
    }

    public boolean installApk(Context context, String path) {
        return CommonUtils.installApk(context, path);
    }

    public void launchApp(Context context, String packageName) {
        CommonUtils.launchApp(context, packageName);
    }

    public void pause(DownloadInfo info) {
        if (cancelMap.containsKey(info.getDownloadUrl())) {
            Callback.Cancelable cancelable = cancelMap.get(info.getDownloadUrl());
            if (cancelable != null) {
                cancelable.cancel();
                // Only the cancel handle is dropped here; the processMap entry is removed in
                // onCancelled.
                cancelMap.remove(info.getDownloadUrl());
            }
        }
    }

    public class OnDownloadCallbackImpl extends OnDownloadCallback {

        private Context context;
        private DownloadInfo downloadInfo;
        /**
         * Time and length of the previous sample, used to turn successive onLoading calls into a
         * speed.
         */
        private long lastTime;
        private long lastLength;

        public OnDownloadCallbackImpl(Context context, DownloadInfo info) {
            this.context = context;
            this.downloadInfo = info;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onCancelled(cex);
            }
            processMap.remove(downloadInfo.getDownloadUrl());
        }

        @Override
        public void onFailure(String exCode, String exMessage) {
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onFailure(exCode, exMessage);
            }
            processMap.remove(downloadInfo.getDownloadUrl());
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
                lastLength = current;
            }
            long currentTime = System.currentTimeMillis();
            long diffTime = currentTime - lastTime;
            long speed = 0;
            if (diffTime > 0) {
                // Speed is per second: 500,000 more units over 500 ms gives 500,000 × 1000 / 500 =
                // 1,000,000; calls within the same millisecond keep speed 0 and the old sample.
                speed = (current - lastLength) * 1000 / diffTime;
                lastTime = currentTime;
                lastLength = current;
            }
            int progress = 0;
            if (total > 0) {
                // Whole percent, truncated: 250 of 1,000 gives 25; an unknown or zero total keeps
                // progress 0.
                progress = (int) ((current * 100.0) / total);
            }
            onProgress(progress, speed, current, total);
        }

        @Override
        public void onProgress(int progress, long speed, long currentLength, long totalLength) {
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onProgress(progress, speed, currentLength, totalLength);
            }
        }

        @Override
        public void onSuccess(File file) {
            // The finished file is checked before installing; an invalid one is deleted and
            // reported as failure "-1", which also clears processMap, so the caller's onSuccess is
            // not called.
            if (CommonUtils.isApkOk(context, file.getAbsolutePath())) {
                CommonUtils.installApk(context, file.getAbsolutePath());
            } else {
                file.delete();
                onFailure("-1", "安装包无效，请重新下载");
                return;
            }
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onSuccess(file);
            }
            processMap.remove(downloadInfo.getDownloadUrl());
        }
    }

}
