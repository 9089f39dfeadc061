/*
 * Checks ThreeDESUtil's request encryption against a decrypt done here with Cipher. The output
 * must be Base64 of DESede in ECB mode with PKCS5 padding under the shared 24-byte key, and
 * decryptAndroidRequest must restore the original text. Null stays null and the empty string stays
 * empty in both directions.
 */
package com.fennotec.seelive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ThreeDESUtilTest {

    /** The shared rule: DESede/ECB/PKCS5 with the 24-byte key, Base64 with no line breaks. */
    @Test
    public void encryptsByTheSharedRuleAndDecryptsBack() throws Exception {
        String plain = "张三 440106199001011234";
        String encrypted = ThreeDESUtil.encryptAndroidRequest(plain);

        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // The key is taken as US-ASCII bytes; DESede needs exactly 24 of them.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("fennotecSeeLive3DESkey24".getBytes("US-ASCII"), "DESede"));
        // The plaintext has non-ASCII characters, so decoding the result as UTF-8 also checks the
        // charset used before encryption.
        assertEquals(plain, new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8"));
        assertEquals(plain, ThreeDESUtil.decryptAndroidRequest(encrypted));
    }

    /** Absent extras pass through unchanged. */
    @Test
    public void nullAndEmptyPassThrough() {
        assertNull(ThreeDESUtil.encryptAndroidRequest(null));
        assertNull(ThreeDESUtil.decryptAndroidRequest(null));
        assertEquals("", ThreeDESUtil.encryptAndroidRequest(""));
        assertEquals("", ThreeDESUtil.decryptAndroidRequest(""));
    }
}
