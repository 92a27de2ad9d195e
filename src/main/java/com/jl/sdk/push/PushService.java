/*
 * Runs a repeating online report on the main thread. Each start of the service replaces any
 * earlier loop with a new one. The first report goes out at once, and the next follows PERIOD
 * later. The role fields are read again from the "gameuser" file on every tick, so a role saved
 * later is picked up. The static handler and paused flag are shared by every instance and by the
 * static onPause, onResume and closeSchedule calls.
 */
package com.jl.sdk.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.SeferenceGame;
import com.jl.sdk.utils.Utils;

/**
 * 在线上报: started when a role enters a server, it reports the role saved in "gameuser" as
 * online (JlSDK.startOnline) at once and then every five minutes, while the game is not paused.
 */
public class PushService extends Service {
    /**
     * 5 × 60 × 1000 = 300000 milliseconds between reports.
     */
    private static final long PERIOD = 5 * 60 * 1000;
    private static Handler handler;
    private static boolean paused;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This clears the previous handler's callbacks before the field is replaced, so a second
        // start does not leave two loops reposting.
        closeSchedule();
        final Context context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While paused, only the report is skipped. The runnable still reposts itself
                // below, so reports resume on the next tick after onResume.
                if (!paused) {
                    SeferenceGame role = SeferenceGame.getInstance(context);
                    JlSDK.get().startOnline(context, Utils.getAgent(context), AppConfig.uid, role.getPreferenceData("gameuser", "zoneId"),
                            role.getPreferenceData("gameuser", "zoneName"), role.getPreferenceData("gameuser", "roleId"),
                            role.getPreferenceData("gameuser", "roleName"), role.getPreferenceData("gameuser", "roleLevel"), new CallBackString() {
                                // Both outcomes are ignored, and a failed report is not retried
                                // before the next tick.
                                @Override
                                public void onResponse(String response) {
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                }
                handler.postDelayed(this, PERIOD);
            }
        });
        // If the system kills the service, it is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeSchedule();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void closeSchedule() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void onResume() {
        paused = false;
    }

    public static void onPause() {
        paused = true;
    }
}
