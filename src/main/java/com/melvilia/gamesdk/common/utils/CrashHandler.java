/*
 * Process-wide handler for uncaught exceptions: init() saves the existing default handler and
 * installs the singleton in its place. A crash whose stack text contains the SDK package name is
 * sent through CrashReporter. The thread then sleeps 1.5 seconds before passing the crash to the
 * saved handler; other crashes go straight to it.
 */
package com.melvilia.gamesdk.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.request2.CrashReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }


    public void init() {
        try {
            // init must run before any crash, because defaultHandler stays null until then and the
            // delegation calls below would throw.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.i("ex", "ex ex ex = " + ex.toString());
        if (ex != null&&!TextUtils.isEmpty(ex.toString())) {
            // 只上报SDK自身引起的崩溃
            if (StackTraces.getStackString(ex).contains("com.melvilia.gamesdk")) {
                CrashReporter.reportError(ex, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                    }
                });
                try {
                    // The pause gives the report started above up to 1.5 s to complete before
                    // control passes on.
                    Thread.sleep(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            defaultHandler.uncaughtException(thread, ex);

        }else {
                defaultHandler.uncaughtException(thread, ex);

            }
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }

    }
}
