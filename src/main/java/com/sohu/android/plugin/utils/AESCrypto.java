/*
 * Encrypts text with AES under a raw key and returns lowercase hex, and decrypts by reversing the
 * same path. encrypt runs String bytes through encryptBytes and then toHex, and decrypt runs
 * hexToBytes, decryptBytes and then new String. No state is shared; each call builds its own key
 * spec and Cipher.
 */
package com.sohu.android.plugin.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 加解密类
 * 
 */

public class AESCrypto {

	/**
     * 加密，返回十六进制字符串
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(byte[] skeyBytes,String clear) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        // Uses the platform default charset, and decrypt rebuilds the String with that same
        // default, so non-ASCII text needs matching charsets on both ends.
        byte[] clearBytes = clear.getBytes();
        byte[] encrypted = encryptBytes(skeyBytes, clearBytes);

        return toHex(encrypted);
    }

    /**
     * 解密
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(byte[] skeyBytes, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        byte[] encryptedBytes = hexToBytes(encrypted);
        byte[] decrypted = decryptBytes(skeyBytes, encryptedBytes);

        return new String(decrypted);
    }

    /**
     * Turns a hex key into raw bytes, so 32 hex digits give a 16-byte AES-128 key; a length that
     * fits no AES key size makes cipher init throw InvalidKeyException.
     */
    public static byte[] getRawKey(String skey) {
    	return hexToBytes(skey);
    }

    private static byte[] encryptBytes(byte[] skeyBytes,byte[] clearBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skey = new SecretKeySpec(skeyBytes, "AES");

        // Plain "AES" leaves mode and padding to the provider default, and decryptBytes asks for
        // the same string so both ends agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        
        return cipher.doFinal(clearBytes);
    }
    private static byte[] decryptBytes(byte[] skeyBytes,byte[] encryptedBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException,IllegalBlockSizeException,NoSuchPaddingException {
        SecretKeySpec skey = new SecretKeySpec(skeyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE , skey);

        return cipher.doFinal(encryptedBytes);
    }
   
    public static String fromHex(String hex) {
        return new String(hexToBytes(hex));
    }

    private static byte[] hexToBytes(String str) {
        // Two hex digits make one byte, so an odd-length string drops its last digit; either
        // letter case parses, non-hex throws NumberFormatException, and "ff" parses to 255, which
        // the cast turns into byte -1.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.valueOf(str.substring((i * 2), (i * 2) + 2), 16).intValue();
        }
        return bytes;
    }

    public static byte[] toByte2(String str) {
        int l = str.length();
        byte[] crypt = new byte[l];
        for (int i = 0; i < l; i++) {
            // Unlike hexToBytes, each single hex digit becomes its own byte, so "a3" yields {10,
            // 3}.
            crypt[i] = (byte) Integer.valueOf(str.substring(i, i + 1), 16).intValue();
        }
        return crypt;
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        } else {
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHexByte(result, buf[i]);
            }
            return result.toString();
        }
    }

    private static void appendHexByte(StringBuffer result , byte b) {
        // The mask after the shift removes sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and
        // -6 & 0xf is 10, which gives 'a'; 0xA5 & 0xf then gives '5'.
        result.append("0123456789abcdef".charAt(b >> 4 & 0xf)).
			append("0123456789abcdef".charAt(b & 0xf));
    }
}
