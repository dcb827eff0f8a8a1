// Stands in for the X5 SDK's com.tencent.smtt.sdk.support.AesCipherUtil (not served by any registry).
package com.tencent.smtt.sdk.support;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {

    /**
     * AES (ECB, PKCS5 padding) over {@code input} with {@code key} zero-padded or cut to 16 bytes;
     * {@code mode} is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. Returns null when the cipher fails.
     */
    public static byte[] process(byte[] key, byte[] input, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            return null;
        }
    }
}
