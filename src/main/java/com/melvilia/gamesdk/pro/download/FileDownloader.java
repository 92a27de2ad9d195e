/*
 * A lazily created shared instance that starts xUtils GET downloads to a chosen path. It returns
 * the Cancelable so the caller can stop a download; progress and the result go to the given
 * callback.
 */
package com.melvilia.gamesdk.pro.download;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 文件下载（xUtils），进度和结果交给回调
 */
public class FileDownloader {

    private static FileDownloader instance;

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public Callback.Cancelable download(String url, String savePath, Callback.CommonCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // With auto-rename off, the finished file stays at exactly savePath instead of taking a
        // name from the response.
        params.setAutoRename(false);
        return x.http().get(params, callback);
    }
}
