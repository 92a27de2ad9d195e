/*
 * Returns the xUtils MD5 digest of the given string.
 */
package com.melvilia.dyhelper.sdk.utils;

import org.xutils.common.util.MD5;

public class SignUtil {

    public static String MD5(String value) {
        return MD5.md5(value);
    }
}
