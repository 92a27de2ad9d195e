/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, carrying ciphertext
 * as Base64 text. The constructors derive the key by hashing a password string: MD5 gives a
 * 16-byte key, or SHA-256 a 32-byte key when keySize is 256. The IV is the MD5 of an IV string, or
 * DEFAULT_IV when none is given. Each instance holds one Cipher that is re-initialised before
 * every operation, so an instance must not be used from several threads at once.
 */
package com.melvilia.gamesdk.pro.security;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * Used whenever the three-argument constructor receives a null IV string.
	 */
	private static final IvParameterSpec DEFAULT_IV = new IvParameterSpec(
			new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

	private Key key;
	private IvParameterSpec iv;

	private Cipher cipher;

	public AesCipher(final String password) {
		// Size 128 selects the MD5 branch, giving a 16-byte AES-128 key.
		this(password, 128);
	}

	public AesCipher(final String password, final int keySize) {
		this(password, keySize,null);
	}

	/**
	 * Null or empty input is returned unchanged; other failures propagate as RuntimeException from
	 * encryptString.
	 */
	public static String encryptFixed(String text){
		if (TextUtils.isEmpty(text)) {
			return text;
		}

		AesCipher security = new AesCipher("****************", 128,
				"################");
		return security.encryptString(text);
	}

	/**
	 * Unlike encryptFixed, any failure here, such as malformed Base64 or a padding error, is
	 * printed and null is returned.
	 */
	public static String decryptFixed(String text){
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		String data = null;
		try {
			AesCipher security = new AesCipher("****************",
					128, "################");
			data = security.decryptString(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public AesCipher(final String keyStr, final int keySize, final String ivStr) {
		// Any size other than 256 falls to MD5, so 192 also produces a 16-byte key.
		if (keySize == 256) {
			key = new SecretKeySpec(digestString("SHA-256", keyStr),
					ALGORITHM);
		} else {
			key = new SecretKeySpec(digestString("MD5", keyStr), ALGORITHM);
		}
		if (ivStr != null) {
			// MD5 yields exactly 16 bytes, which matches the AES block size that CBC requires for
			// the IV.
			iv = new IvParameterSpec(digestString("MD5", ivStr));
		} else {
			iv = DEFAULT_IV;
		}
		initCipher();
	}

	private void initCipher() {
		try {
			cipher = Cipher.getInstance(TRANSFORMATION);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Errors are rethrown as RuntimeException carrying only the message, so the original exception
	 * type is lost.
	 */
	private static byte[] digestString(final String algorithm, final String data) {
		try {
			return digest(algorithm, data.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] digest(final String algorithm, final byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(data);
			return md.digest();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String encryptString(final String data) {
		try {
			return encrypt(data.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String encrypt(final byte[] data) {
		try {
			// Re-initialising on every call sets the shared cipher's mode, so encrypt and decrypt
			// can alternate on one instance.
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			// Base64.DEFAULT wraps lines and appends a newline; decryptString decodes the same
			// format.
			return new String(Base64.encode(cipher.doFinal(data), Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String decryptString(final String base64) {
		try {
			return decrypt(Base64.decode(base64, Base64.DEFAULT));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String decrypt(final byte[] data) {
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
