/*
 * Keeps one shared LoadingDialog that showLoading creates on demand and dismissLoading closes and
 * forgets.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;

import com.melvilia.gamesdk.user.other.LoadingDialog;

public class LoadingUtils2 {
    private static LoadingDialog loadingDialog;

    /**
     * 显示加载动画
     */
    public static void showLoading(Context context) {
        try {
            // The cast to Activity fails for a non-Activity context; the exception is caught and
            // no loading dialog appears.
            if (loadingDialog == null || loadingDialog.getActivity().isFinishing()
                    || loadingDialog.getActivity().isDestroyed()) {
                // Created with the first Activity seen and reused until dismissLoading clears it or
                // that Activity finishes or is destroyed.
                loadingDialog = new LoadingDialog((Activity) context);
                loadingDialog.setCanceledOnTouchOutside(false);
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示带消息的加载动画
     */
    public static void showLoadingWithMessage(Context context, String message) {
        try {
            showLoading(context);
            // If showLoading failed before any dialog existed, loadingDialog is null and this
            // throws into the catch, so no message is set.
            loadingDialog.setMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭加载动画
     */
    public static void dismissLoading() {
        try {
            // The reference is cleared only when the dialog was showing; a dialog that was created
            // but is not showing is kept for reuse.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
