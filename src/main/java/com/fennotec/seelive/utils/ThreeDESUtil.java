/*
 * Encrypts and decrypts strings with one fixed DESede key. Both directions build a fresh Cipher
 * through cipher(mode), convert text as UTF-8 and carry the bytes as Base64 text. Failures are
 * logged and become null rather than exceptions, so null can mean either a null input or a failed
 * call.
 */
package com.fennotec.seelive.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求字段的3DES加解密：DESede/ECB/PKCS5Padding，密文为不换行的Base64文本。
 * 服务端持有同一个密钥。
 */
public class ThreeDESUtil {

    private static final String KEY = "fennotecSeeLive3DESkey24";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 加密；null 或空串原样返回
     */
    public static String encryptAndroidRequest(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("3DES encrypt failed: " + e);
            return null;
        }
    }

    /**
     * 解密；null 或空串原样返回，无法解密时返回null
     */
    public static String decryptAndroidRequest(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            // Android's Base64 decoder skips line breaks, so both wrapped input and this class's
            // own NO_WRAP output decode here.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            LogUtils.e("3DES decrypt failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is made on each call because Cipher objects keep state between operations,
        // and none is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(UTF_8), "DESede"));
        return cipher;
    }
}
