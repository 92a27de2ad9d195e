/*
 * Adapter over the xUtils common and progress callbacks with empty defaults, so subclasses
 * override only what they need. onError becomes onFailure with a code and message from
 * HttpExceptionUtils. onProgress and onFailure are extra hooks that DownloadManager calls with
 * percent and speed.
 */
package com.melvilia.dyhelper.sdk.download;

import com.melvilia.dyhelper.sdk.http.HttpExceptionUtils;
import org.xutils.common.Callback;

import java.io.File;

public abstract class OnDownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

    @Override
    public void onStarted() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(File result) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onFailure(HttpExceptionUtils.getExCode(ex), HttpExceptionUtils.getExMessage(ex));
    }

    @Override
    public void onFinished() {

    }

    public void onProgress(int progress, long speed, long currentLength, long totalLength) {

    }

    public void onFailure(String exCode, String exMessage) {

    }
}
