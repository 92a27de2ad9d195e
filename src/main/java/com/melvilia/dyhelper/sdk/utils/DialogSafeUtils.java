/*
 * Tracks the last dialog it showed in one static field, closes that dialog before showing another,
 * and shows only on an Activity that is not finishing.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 安全显示、隐藏弹框，防止弹框调用位置可能已经被销毁
 */
public class DialogSafeUtils {

    private static Dialog mDialog;

    /**
     * 安全隐藏dialog
     */
    public static void dismissDialogSafely() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                // The tracked reference is cleared only when the dialog was showing, so a tracked
                // dialog closed elsewhere stays referenced until the next show.
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全隐藏dialog
     */
    public static void dismissDialogSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全显示dialog
     */
    public static void showDialogSafely(Context context, Dialog dialog) {
        try {
            dismissDialogSafely(mDialog);
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                // A dialog that is already showing is neither shown again nor recorded.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                    mDialog = dialog;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
