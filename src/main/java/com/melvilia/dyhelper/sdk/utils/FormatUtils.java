/*
 * Formats byte counts with binary units, and returns today's and yesterday's date as yyyy-MM-dd in
 * the device's default time zone.
 */
package com.melvilia.dyhelper.sdk.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 格式化时间、空间相关工具类
 */
public class FormatUtils {

    /**
     * 换算文件大小B>KB>MB>GB
     */
    public static String formatFileSize(long size) {
        try {
            long kb = 1024;
            long mb = (kb * 1024);
            long gb = (mb * 1024);
            DecimalFormat df = new DecimalFormat("0.00");

            // Units step by 1024: 1536 is at least kb but below mb, so it becomes 1536 / 1024 =
            // "1.50KB". Negative sizes fall into the byte branch.
            if (size < kb) {
                return df.format((double) size) + "B";
            } else if (size < mb) {
                return df.format(((double) size) / kb) + "KB";
            } else if (size < gb) {
                return df.format(((double) size) / mb) + "MB";
            } else {
                return df.format(((double) size) / gb) + "GB";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "未知";
    }

    /**
     * 获取今天日期  年月日
     */
    public static String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获取昨天
     */
    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, so the first day of a month yields the last
        // day of the previous month.
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


}
