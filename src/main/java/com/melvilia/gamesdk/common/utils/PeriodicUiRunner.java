package com.melvilia.gamesdk.common.utils;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a background loop that posts a tick to the activity's UI thread about once a second.
 */
public class PeriodicUiRunner {
    private ExecutorService executor;
    private boolean stopped = true;
    private volatile Runnable task;

    public void stop() {
        try {
            if (executor != null) {
                stopped = true;
                executor.shutdown();
                executor = null;
                task = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call makes a new executor without shutting down the previous one, so call stop() first.
     */
    public void start(final Activity activity, boolean immediate, final TickListener callback) {
        try {
            executor = Executors.newSingleThreadExecutor();
            stopped = false;
            // Ticks the callback on the UI thread once a second until stopped or the activity finishes
            task = new Runnable() {
                @Override
                public void run() {
                    // Runs only while this is the current task, so a stop() and start() during the
                    // sleep end this loop and leave only the new one.
                    while (task == this) {
                        try {
                            // The sleep comes before the tick, so the first looped tick arrives
                            // after about one second.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (activity == null || activity.isFinishing()) {
                            break;
                        }
                        // task is checked again because stop() may run during the sleep.
                        if (callback != null && task == this) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onTick(1);
                                }
                            });
                        }
                    }
                }
            };
            // With immediate set, one extra tick is posted right away; a finishing activity skips
            // starting the loop entirely.
            if (immediate) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTick(1);
                        }
                    });
                }
            }
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public interface TickListener {
        void onTick(int tick);
    }
}
