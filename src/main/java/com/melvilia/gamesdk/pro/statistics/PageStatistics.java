/*
 * Measures foreground time per Activity class. onResume stamps the start with elapsedRealtime,
 * onPause adds the elapsed span to that page's total, and flush logs the totals and resets them.
 * Nothing is recorded unless init got a non-null context.
 */
package com.melvilia.gamesdk.pro.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面停留统计：同意协议后（init）按页面累计前台时长，登录成功时 flush 输出并清零。
 * 服务端没有统计接口，结果只写日志。
 */
public final class PageStatistics {

    private static boolean enabled;
    private static final Map<String, Long> resumedAt = new HashMap<>();
    /**
     * Linked, so flush logs pages in the order they first finished a visit.
     */
    private static final Map<String, Long> durations = new LinkedHashMap<>();

    private PageStatistics() {
    }

    public static void init(Context context) {
        enabled = context != null;
    }

    public static void onResume(Activity activity) {
        if (enabled) {
            resumedAt.put(activity.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    public static void onPause(Activity activity) {
        String page = activity.getClass().getName();
        // Removing the start means a second onPause without a new onResume adds nothing, and
        // before init no start exists, so nothing is counted. Resumed at 1000 ms and paused at
        // 4000 ms adds 3000 ms.
        Long start = resumedAt.remove(page);
        if (start != null) {
            Long total = durations.get(page);
            durations.put(page, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
        }
    }

    public static void flush() {
        for (Map.Entry<String, Long> entry : durations.entrySet()) {
            Log.i("dysdk", "page " + entry.getKey() + " " + entry.getValue() + "ms");
        }
        // resumedAt is left alone, so a page in the foreground during flush keeps counting.
        durations.clear();
    }
}
