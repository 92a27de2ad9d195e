package com.melvilia.mobhelper.pro.crypto;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public Key key;
    public IvParameterSpec iv;
    public Cipher cipher;

    public static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
    public CryptoUtils(String password, int keyLength, String iv) {
        byte[] keyBytes;
        if (keyLength == 256) keyBytes = digest("SHA-256", password);
        else keyBytes = digest("MD5", password);
        this.key = new SecretKeySpec(keyBytes, "AES");
        byte[] ivBytes = digest("MD5", iv);
        this.iv = new IvParameterSpec(ivBytes);
        this.initCipher();
    }
    public final void initCipher()  {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    public String decryptText(String encryptedText) {
        try {
            byte[] encryptedBytes =  Base64.decode(encryptedText, Base64.DEFAULT);
            try {
                this.cipher.init(Cipher.DECRYPT_MODE, this.key, this.iv);
                byte[] decryptedBytes = this.cipher.doFinal(encryptedBytes);
                return new String(decryptedBytes, "UTF-8");
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    private String encryptText(String text) {
        try {
            byte[] textBytes = text.getBytes("UTF-8");
            try {
                this.cipher.init(Cipher.ENCRYPT_MODE, this.key, this.iv);
                byte[] encryptedBytes = this.cipher.doFinal(textBytes);
                return new String(Base64.encode(encryptedBytes, Base64.DEFAULT), "UTF-8");
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    public static byte[] digest(String algorithm, String text) {
        try {
            byte[] textBytes = text.getBytes("UTF-8");
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(textBytes);
                return md.digest();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static String encrypt(String strSrc) {
        CryptoUtils utils = new CryptoUtils("YOUR_AES_PASSWORD",128,"0001000100010001");
        return utils.encryptText(strSrc);
    }

    public static String decrypt(String encryptedStr) {
        try {
            CryptoUtils utils = new CryptoUtils("YOUR_AES_PASSWORD",128,"0001000100010001");
            return utils.decryptText(encryptedStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
