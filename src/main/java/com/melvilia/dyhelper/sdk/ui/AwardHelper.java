/*
 * Runs a lazily created singleton Timer that waits 10 s, then on each tick calls AllApi.getAward
 * and logs the response. When count is positive, each tick first increments a per-day counter in
 * SPManager under a key built from today's date. Once that counter reaches count, the tick cancels
 * the timer instead of requesting. startSchedule cancels a running timer before scheduling, so
 * timer and isStart describe at most one active schedule.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.content.Context;

import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import com.melvilia.dyhelper.sdk.utils.FormatUtils;
import com.melvilia.dyhelper.sdk.utils.JSONUtils;
import com.melvilia.dyhelper.sdk.utils.LogUtils;
import com.melvilia.dyhelper.sdk.utils.SPManager;

import java.util.Timer;
import java.util.TimerTask;

public class AwardHelper {
    private static AwardHelper instance;
    private Timer timer;
    private boolean isStart;

    public static AwardHelper getInstance() {
        if (instance == null) {
            instance = new AwardHelper();
        }
        return instance;
    }

    private AwardHelper() {

    }

    /**
     * Does nothing unless a timer exists and was started. After cancelling, it clears the field
     * and isStart, so the next startSchedule builds a fresh Timer.
     */
    private void timerCancel() {
        try {
            if (timer != null && isStart) {
                timer.cancel();
                // a cancelled Timer cannot be scheduled again
                timer = null;
                isStart = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启定时任务，延迟10s执行，周期为 interval s
     *
     * @param context  上下文
     * @param interval 时间间隔
     * @param count    次数，等于-1表示不启动，小于等于0的其他值表示不做次数限制
     */
    public void startSchedule(final Context context, long interval, final int count) {
        // A count of -1 returns before timerCancel, so a schedule that is already running keeps
        // going.
        if (count == -1) {
            return;
        }

        timerCancel();

        if (timer == null) {
            timer = new Timer();
        }

        try {
            isStart = true;
            // The first run comes after 10000 ms, then one run every interval seconds. An interval
            // of zero or less makes Timer.schedule throw, and the catch below only prints it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (count > 0) {
                        // The counter is per calendar day. With count 3, ticks one to three raise
                        // it to 3 and request awards, and the fourth tick sees 3 >= 3 and cancels.
                        // A new date gives a new key that starts at 0.
                        String key = "scan_" + FormatUtils.getTodayDate();
                        int val = SPManager.getValueInt(context, key, 0);
                        if (val >= count) {
                            timerCancel();
                            return;
                        }

                        val += 1;
                        SPManager.putValueInt(context, key, val);
                    }

                    // With count zero or negative, every tick requests. onFailure does nothing.
                    AllApi.getAward(context, new HttpCallback() {
                        @Override
                        public void onFailure(String errCode, String errMessage) {

                        }

                        @Override
                        public void onSuccess(String response) {
                            if (JSONUtils.isResponseOK(response)) {
                                JSONUtils.formatJSONObjectWithData(response).optLong("award");
                            }
                            LogUtils.i("award = " + response);
                        }
                    });
                }
            }, 10000, interval * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
