/*
 * Encrypts and decrypts strings with Triple DES (desede) in CBC mode through DesCipher. The key is
 * the first 24 characters of ALPHABET and the IV the first 8. Both methods return an empty string
 * for empty input or for any failure.
 */
package com.melvilia.gamesdk.pro.security;

import android.text.TextUtils;

import com.melvilia.gamesdk.pro.crypto.DesCipher;

public class DesUtil {

    public static final String ALPHABET = "AB9CD8EF7GH6IJ5KL4MN3OP2QR1ST0UVWXYZ";

    public static String encrypt(String text){
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try{
            String key = getKey();
            String iv = getIv();

            // The 24 ASCII characters become 24 key bytes and the 8 IV characters one 8-byte
            // block, the sizes desede in CBC mode needs.
            return new String(DesCipher.encrypt(text, key.getBytes(), "desede/CBC/PKCS5Padding", iv.getBytes()));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    public static String decrypt(String text){
        try{
            // The empty check sits inside the try, but empty input still returns "" just like a
            // failure.
            if (TextUtils.isEmpty(text)) {
                return "";
            }

            String key = getKey();
            String iv = getIv();

            return new String(DesCipher.decrypt(text.getBytes(), key.getBytes(), "desede/CBC/PKCS5Padding", iv.getBytes()));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    // first 8 characters of ALPHABET
    private static String getIv() {
        return ALPHABET.substring(0, 8);
    }

    // first 24 characters of ALPHABET
    private static String getKey() {
        return ALPHABET.substring(0, 24);
    }


}
