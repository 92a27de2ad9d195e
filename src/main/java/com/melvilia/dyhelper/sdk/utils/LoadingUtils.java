/*
 * Keeps at most one progress dialog, in a static field. showLoading always dismisses the previous
 * dialog first, and hideLoading clears the reference whether or not the dialog was showing.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中弹框，同一时间只显示一个
 */
public class LoadingUtils {

    private static ProgressDialog loadingDialog;

    public static void showLoading(Activity activity) {
        hideLoading();
        // A null or finishing activity cannot host a dialog, so nothing is shown in that case.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = ProgressDialog.show(activity, null, "加载中...");
        }
    }

    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
