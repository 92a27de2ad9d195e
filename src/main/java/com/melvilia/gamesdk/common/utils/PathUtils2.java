/*
 * Builds three directory paths under the app's private data directory when init runs. Each getter
 * creates its directory on demand before returning the path.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;

import java.io.File;

public class PathUtils2 {
    private static String dbPath;
    private static String downloadPath;
    private static String dataPath;

    /**
     * Must run before any getter, or the getters return null. Each path ends in a slash, so
     * callers can append file names directly.
     */
    public static void init(Context context) {
        String path = context.getApplicationInfo().dataDir;
        dbPath = path + "/db/";
        downloadPath = path + "/Download/";
        dataPath = path + "/data/";
    }

    public static String getDataPath() {
        try {
            ensureDir(dataPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPath;
    }

    public static String getDbPath() {
        ensureDir(dbPath);
        return dbPath;
    }

    public static String getDownloadPath() {
        ensureDir(downloadPath);
        return downloadPath;
    }


    /**
     * mkdirs also creates missing parents. Its result is ignored and exceptions are only printed,
     * so callers get the path even if the directory could not be made.
     */
    public static void ensureDir(String path) {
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
