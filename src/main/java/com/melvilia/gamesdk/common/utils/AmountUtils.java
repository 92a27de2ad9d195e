/*
 * Formats amounts with two decimals. Locale.US forces a dot even under comma-decimal locales.
 */
package com.melvilia.gamesdk.common.utils;

import java.util.Locale;

public class AmountUtils {

    /**
     * 金额保留两位小数，如 2 -> "2.00"
     */
    public static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
