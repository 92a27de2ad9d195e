/*
 * Resolves the download directory once, caches it in a static field, and makes sure the directory
 * exists on every call.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 默认保存路径
 */
public class PathUtils {

    private static String DOWNLOAD_FILE_PATH = "";//默认文件下载路径 getExternalFilesDir  +  /Download/

    /**
     * 文件默认下载保存路径
     */
    public static String getDownloadFilePath(Context context) {
        if (TextUtils.isEmpty(DOWNLOAD_FILE_PATH)) {
            try {
                // If external storage is unavailable, getExternalFilesDir returns null and this
                // line throws, which switches to internal storage. The chosen path is then kept
                // for the life of the process.
                DOWNLOAD_FILE_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
            } catch (Exception e) {
                e.printStackTrace();
                DOWNLOAD_FILE_PATH = context.getFilesDir().getAbsolutePath() + "/";//getExternalFilesDir 出问题了 用此目录下载到内置存储
            }
        }
        mkDirs(DOWNLOAD_FILE_PATH);
        return DOWNLOAD_FILE_PATH;
    }


    /**
     * 根据路径创建文件夹
     */
    public static void mkDirs(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
