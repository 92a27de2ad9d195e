/*
 * Encrypts strings with an RSA public key that is parsed once at construction, and returns the
 * ciphertext as unwrapped Base64.
 */
package com.melvilia.gamesdk.pro.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密，结果为 Base64
 */
public class RsaCipher {

    private final PublicKey publicKey;

    /**
     * @param pubKey  Base64 的 X.509 公钥
     * @param keyHash 公钥摘要（调用方用来区分公钥）
     */
    public RsaCipher(String pubKey, String keyHash) {
        try {
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey, Base64.NO_WRAP)));
        } catch (Exception e) {
            // Bad Base64 or bad key bytes fail here, at construction, rather than on the first
            // encrypt.
            throw new IllegalArgumentException(e);
        }
    }

    public String encrypt(String content) throws Exception {
        // PKCS#1 v1.5 padding caps the input at the key length in bytes minus 11, so 245 UTF-8
        // bytes for a 2048-bit key; longer content makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
