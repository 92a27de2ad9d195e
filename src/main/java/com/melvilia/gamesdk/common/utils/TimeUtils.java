/*
 * Formats date strings and timestamps as Chinese text: month names, month-day, year, a full
 * date-hour form and relative "time ago" labels. The string parsers expect "yyyy-MM-dd HH:mm:ss"
 * and return "" when parsing fails. getTimeAgo picks a unit by comparing elapsed milliseconds with
 * fixed thresholds. It converts through chained helpers that truncate at each step.
 */
package com.melvilia.gamesdk.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeUtils {

    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    private static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    private static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    private static final long ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;
    private static final String SECOND_SUFFIX = "秒前";
    private static final String MINUTE_SUFFIX = "分钟前";
    private static final String HOUR_SUFFIX = "小时前";
    private static final String DAY_SUFFIX = "天前";
    private static final String MONTH_SUFFIX = "月前";
    private static final String YEAR_SUFFIX = "年前";


    /**
     * Maps two-digit month numbers to Chinese numerals; getChineseMonth falls back to the digits
     * when a key is missing.
     */
    private static Map<String, String> MONTH_NAMES = new HashMap<String, String>() {{
        put("01", "一");
        put("02", "二");
        put("03", "三");
        put("04", "四");
        put("05", "五");
        put("06", "六");
        put("07", "七");
        put("08", "八");
        put("09", "九");
        put("10", "十");
        put("11", "十一");
        put("12", "十二");
    }};

    /**
     * yyyy-MM-dd HH:mm:ss 参数格式转 XX月
     */
    public static String getChineseMonth(String time) {
        try {
            // Formatters are built per call and not shared, since SimpleDateFormat is not
            // thread-safe.
            DateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(time);
            String month = new SimpleDateFormat("MM").format(d);
            // A month part "03" becomes "三月".
            return MONTH_NAMES.containsKey(month) ? MONTH_NAMES.get(month) + "月" : month + "月";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //时间转为 月-日
    public static String formatMonthDay(String time) {
        try {
            DateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(time);
            return new SimpleDateFormat("MM-dd").format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * yyyy-MM-dd HH:mm:ss 参数格式转 yyyy年
     */
    public static String formatYear(String time) {
        try {
            DateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(time);
            return new SimpleDateFormat("yyyy年").format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60;
    }

    private static long toMonths(long millis) {
        // Months are approximated as 30 days.
        return toDays(millis) / 30;
    }

    private static long toSeconds(long millis) {
        return millis / 1000L;
    }

    private static long toYears(long millis) {
        // Years are approximated as 365 days.
        return toDays(millis) / 365;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60;
    }

    /**
     * 将说给的毫秒数格式化成中文日期
     *
     * @param time 毫秒数
     */
    public static String formatDateTime(long time) {
        try {
            // Uses the default time zone and keeps two-digit fields, so hour 9 prints as "09点".
            DateFormat sd = new SimpleDateFormat("yyyy年MM月dd日HH点");
            Date d = new Date(time);
            return sd.format(d);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * 格式转换
     */
    public static String getTimeAgo(Date when) {

        Date now = new Date();
        // A future when gives a negative diff, which lands in the first branch and prints "1秒前". A
        // null when throws, since nothing here is caught.
        long diff = now.getTime() - when.getTime();

        String ret = null;
        // Thresholds: under 1 minute in seconds, under 45 minutes in minutes, under 24 hours in
        // hours, under 48 hours "昨天", under 30 days in days, under 336 days in months, otherwise
        // years. Every count is floored at 1.
        if (diff < ONE_MINUTE_MILLIS) {
            long seconds = toSeconds(diff);
            ret = (seconds > 0 ? seconds : 1) + SECOND_SUFFIX;
        } else if (diff < 45 * ONE_MINUTE_MILLIS) {
            long minutes = toMinutes(diff);
            ret = (minutes > 0 ? minutes : 1) + MINUTE_SUFFIX;
        } else if (diff < 24 * ONE_HOUR_MILLIS) {
            // Truncation means 50 minutes gives toHours 0, which the floor turns into "1小时前".
            long hours = toHours(diff);
            ret = (hours > 0 ? hours : 1) + HOUR_SUFFIX;
        } else if (diff < 48 * ONE_HOUR_MILLIS) {
            ret = "昨天";
        } else if (diff < 30 * ONE_DAY_MILLIS) {
            long day = toDays(diff);
            ret = (day > 0 ? day : 1) + DAY_SUFFIX;
        } else if (diff < 12 * 4 * 7 * ONE_DAY_MILLIS) {
            // With at most 335 days here, the count tops out at 11; e.g. 100 days gives 100 / 30 =
            // 3, shown as "3月前".
            long months = toMonths(diff);
            ret = (months > 0 ? months : 1) + MONTH_SUFFIX;
        } else {
            // 336 to 364 days give 0 years, which the floor shows as "1年前".
            long years = toYears(diff);
            ret = (years > 0 ? years : 1) + YEAR_SUFFIX;
        }
        return ret;
    }

}
