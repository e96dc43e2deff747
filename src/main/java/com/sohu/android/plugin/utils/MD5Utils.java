/*
 * Digests the UTF-8 bytes of a text with MD5 and writes each byte as two lower-case hex digits.
 */
package com.sohu.android.plugin.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5Utils {

    /**
     * A null text is digested as the empty string.
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("utf-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask undoes sign extension: byte 0xff is -1, -1 >> 4 is -1, and & 0xf gives
                // 15, written 'f'.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            // A missing algorithm or encoding becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String hexdigest32(String text) {
        return MD5(text);
    }
}
