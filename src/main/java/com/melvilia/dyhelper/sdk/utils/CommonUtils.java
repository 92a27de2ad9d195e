/*
 * Android helpers for checking, installing and launching other apps, plus status-bar height and a
 * seconds-to-clock formatter. Each app operation catches its own exceptions. Failure shows up as a
 * false return or as nothing happening.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用安装、启动等工具
 */
public class CommonUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // For a package that is not installed, getPackageInfo throws NameNotFoundException, which
        // the catch turns into false.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装包是否完整可解析
     */
    public static boolean isApkOk(Context context, String path) {
        try {
            // The file must exist, and getPackageArchiveInfo must parse it. A truncated or partly
            // downloaded archive gives null here and so false.
            return new File(path).exists()
                    && context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean installApk(Context context, String path) {
        try {
            File apkFile = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N, file URIs can no longer be shared with another app. So a content URI
            // from the FileProvider registered as packageName + ".DyHelperFileProvider" is used,
            // and the installer is granted read permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".DyHelperFileProvider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            // true only means the installer screen was started, not that installation finished.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for an app with no launcher entry. The
            // resulting NullPointerException is caught and nothing starts.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension cannot be found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 秒数转为 时:分:秒
     */
    public static String secondToTime(long seconds) {
        // e.g. 3725 gives "01:02:05". Hours do not wrap at 24, so 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
