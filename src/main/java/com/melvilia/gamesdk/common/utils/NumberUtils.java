/*
 * Lenient parsing that returns 0 instead of throwing, so a real 0 and bad input look the same.
 */
package com.melvilia.gamesdk.common.utils;

public class NumberUtils {

    /**
     * 解析失败（空串、非数字）时为 0
     */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Also returns 0 for null, for decimals like "1.5", and for values beyond int range.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
