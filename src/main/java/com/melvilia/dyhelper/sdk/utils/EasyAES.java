/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, exchanging ciphertext
 * as Base64. The constructor turns the key string into a digest of fitting length and the optional
 * IV string into a 16-byte digest, then creates one Cipher that every encrypt and decrypt call
 * re-initialises. Every failure is rethrown as a RuntimeException carrying only the original
 * message.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */

public class EasyAES {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    
    private final static IvParameterSpec DEFAULT_IV = 
        new IvParameterSpec(new byte[] {
           0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }); 
           
    private Key key;
    private IvParameterSpec iv;
    private Cipher cipher;
    
    public EasyAES(String key){
        this(key, 128);
    }

    public EasyAES(String key, int bits) {
        this(key, bits, null);
    }

    public EasyAES(String key, int bits, String iv) {
        // A bits value of 256 uses the 32-byte SHA-256 digest, giving AES-256. Any other value,
        // 192 included, uses the 16-byte MD5 digest, giving AES-128.
        if (bits == 256) // SHA-256
            this.key = new SecretKeySpec(EasyAES.getHash("SHA-256", key), ALGORITHM);
        else
            this.key = new SecretKeySpec(EasyAES.getHash("MD5", key), ALGORITHM);

        this.iv = DEFAULT_IV;
        // The MD5 digest is 16 bytes, the AES block size that CBC needs for its IV.
        if (iv != null)
            this.iv = new IvParameterSpec(EasyAES.getHash("MD5", iv));
        this.init();
    }

    static private byte[] getHash(String algorithm, String input)
    {
        try {
            return getHash(algorithm, input.getBytes("UTF-8"));
        } catch (Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    static private byte[] getHash(String algorithm, byte[] input)
    {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(input);
            return md.digest();
        } catch (Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    private void init(){
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        }catch(Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    public String decrypt(String encrypted){
        try {
            return decrypt(Base64.decode(encrypted, Base64.DEFAULT));
        }catch(Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    public String decrypt(byte[] encrypted) {
        try {
            // The shared cipher is re-initialised on each call, so one instance must not be used
            // from two threads at once.
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] plain = cipher.doFinal(encrypted);
            return new String(plain, "UTF-8");
        }catch(Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    public String encrypt(String plain){
        try {
            return encrypt(plain.getBytes("UTF-8"));
        }catch(Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    public String encrypt(byte[] plain) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(plain);
            // Base64.DEFAULT inserts line breaks, so output longer than 76 characters contains
            // newlines; Base64.decode in decrypt accepts them.
            return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
        }catch(Exception ex){
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * 加密字符串
     */
    public static String encryptString(String string) {
        // Every call builds a new instance, hashing the fixed key and IV strings again. Failures
        // are thrown, unlike in decryptString.
        return new EasyAES("YOUR_AES_KEY", 128, "0101010101010101").encrypt(string);
    }

    /**
     * 解密字符串，失败返回 null
     */
    public static String decryptString(String encrypted) {
        try {
            return new EasyAES("YOUR_AES_KEY", 128, "0101010101010101").decrypt(encrypted);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
