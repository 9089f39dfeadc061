/*
 * Triple-DES (DESede, ECB mode, PKCS5 padding) encryption and decryption of byte arrays, with the
 * key either passed in or taken from the native AnySign library loaded in the static block. Each
 * key goes through makeKey, which stretches short keys to the 24 bytes DESede needs. Any failure
 * is printed and yields null instead of an exception, so callers must check for null. A second
 * native routine, crmEncrypt, is reached only through the public _crmEncrypt wrapper.
 */
package com.fenvavia.xinshoushu.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptEngine {

	static {

		try {
			// The library must be loaded before any native method in this class, including getKey,
			// is called.
			System.loadLibrary("AnySign");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the key supplied by the native getKey, stretched by makeKey like any other key.
	 */
	public static byte[] bjcaEncrypt(byte[] mToEncode) {
		return bjcaEncrypt(mToEncode, getKey());
	}

	public static byte[] bjcaDecrypt(byte[] mToDecrypt) {
		return bjcaDecrypt(mToDecrypt, getKey());
	}

	/**
	 * Returns null on any failure; for example a null key makes makeKey return null, and
	 * DESedeKeySpec then throws.
	 */
	public static byte[] bjcaEncrypt(byte[] mToEncrypt, byte[] key) {
		byte[] data = null;
		try {
			byte[] desKey = makeKey(key);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = new DESedeKeySpec(desKey);
			SecretKey deskey = keyfactory.generateSecret(keyspec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			data = cipher.doFinal(mToEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Must receive the same key that encrypted the data; with a wrong key or damaged input,
	 * doFinal usually fails on the padding and the method returns null.
	 */
	public static byte[] bjcaDecrypt(byte[] mToDecrypt, byte[] key) {
		byte[] data = null;
		try {
			byte[] desKey = makeKey(key);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = new DESedeKeySpec(desKey);
			SecretKey deskey = keyfactory.generateSecret(keyspec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			data = cipher.doFinal(mToDecrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private static native byte[] crmEncrypt(byte[] rand, byte[] message);

	/**
	 * Public pass-through to the private native crmEncrypt, with arguments and result unchanged.
	 */
	static public byte[] _crmEncrypt(byte[] rand, byte[] message) {
		return crmEncrypt(rand, message);
	}

	// Repeats a short key until it fills the 24 bytes a DESede key needs
	private static byte[] makeKey(byte[] rawKey) {
		byte[] ret = null;
		if (rawKey == null)
			return null;
		// Keys of 24 bytes or more are used as is, and DESedeKeySpec reads only their first 24
		// bytes.
		if (rawKey.length >= 24)
			ret = rawKey;
		else {
			ret = new byte[24];
			// For a 10-byte key, divide is 2, so copies land at offsets 0 and 10, and the
			// remainder of 4 fills bytes 20 to 23 with the key's first 4 bytes; an empty key
			// divides by zero here, and the callers turn that into a null result.
			int divide = 24 / rawKey.length;
			int offset = 0;
			for (int i = 0; i < divide; i++) {
				System.arraycopy(rawKey, 0, ret, offset, rawKey.length);
				offset += rawKey.length;
			}
			int remainder = 24 % rawKey.length;
			if (remainder != 0)
				System.arraycopy(rawKey, 0, ret, offset, remainder);
		}
		return ret;
	}

	private static native byte[] getKey();
}
