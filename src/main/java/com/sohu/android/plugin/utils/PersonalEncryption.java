package com.sohu.android.plugin.utils;

/**
 * Keeps device identifiers out of plain sight in the preferences: encode gives the Base64 form of the
 * text, decode reads it back. A value that is not in that form is given back as it is.
 */
public class PersonalEncryption {

    public static String encode(String plain) {
        try {
            return new String(Base64.encode(plain.getBytes("utf-8")), "utf-8");
        } catch (Exception e) {
            return plain;
        }
    }

    public static String decode(String encoded) {
        try {
            return new String(Base64.decode(encoded.getBytes("utf-8")), "utf-8");
        } catch (Exception e) {
            return encoded;
        }
    }
}
