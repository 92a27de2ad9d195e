/*
 * Holds the current encrypted phone list in a static field that update replaces.
 */
package com.melvilia.mobhelper.pro.util;

/**
 * 内存中的手机号列表（加密串），与 dy_mob_config 中保存的一致
 */
public class PhoneCache {

    public static String phones;

    public static void update(String encryptedPhones) {
        phones = encryptedPhones;
    }
}
