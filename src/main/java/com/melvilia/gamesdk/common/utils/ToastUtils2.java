/*
 * Shows toasts through the application context held by AppContextHolder. Errors are formatted by
 * ErrorFormatter, and a code or tag can be prefixed in parentheses. Each toast call catches and
 * prints exceptions, so a null context, or a call from a thread without a Looper, shows nothing
 * instead of crashing.
 */
package com.melvilia.gamesdk.common.utils;

import android.widget.Toast;

import com.melvilia.gamesdk.pro.app.AppContextHolder;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;

public class ToastUtils2 {
    /**
     * formatError runs outside any try block, so an exception it throws reaches the caller.
     */
    public static void showError(Throwable throwable) {
        String errorInfo = ErrorFormatter.formatError(throwable);
        showToast(errorInfo);
    }

    public static void showToast(String info) {
        try {
            Toast.makeText(AppContextHolder.getContext().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCodedToast(int code, String message) {
        try {
            // For example, code 1001 with message "failed" gives "(1001)failed".
            String info = String.format("(%d)%s", code, message);
            Toast.makeText(AppContextHolder.getContext().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTaggedToast(String info, String message) {
        try {
            // For example, info "pay" with message "timeout" gives "(pay)timeout".
            String msg = String.format("(%s)%s", info, message);
            Toast.makeText(AppContextHolder.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(String info) {
        try {
            // Same as showToast, but with the longer display duration.
            Toast.makeText(AppContextHolder.getContext().getApplicationContext(), info, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
