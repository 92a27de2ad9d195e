/*
 * Signs a parameter map with a Mac over its sorted, non-empty entries, for any Mac algorithm name
 * such as HmacSHA256.
 */
package com.melvilia.gamesdk.pro.security;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数签名：非空参数按名排序拼成 k=v&k=v，用 key 做 HMAC，结果为小写十六进制
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String key, String algorithm) throws Exception {
        StringBuilder content = new StringBuilder();
        // TreeMap sorts the keys in String order, so {b=2, a=1, sign=x, c=} gives "a=1&b=2". The
        // sign entry and empty or null values are skipped, and a null key throws.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                if (content.length() > 0) {
                    content.append('&');
                }
                content.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.toString().getBytes("UTF-8"))) {
            // Two lowercase digits are written per byte, so byte -1 becomes "ff" and a 32-byte
            // HmacSHA256 result becomes 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
