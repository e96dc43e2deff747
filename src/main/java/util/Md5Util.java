/*
 * Computes MD5 digests of files and strings as lowercase hex, returning an empty string when the
 * digest can't be computed.
 */
package util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import okio.BufferedSource;
import okio.Okio;

public class Md5Util {

    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");

        if (bytes != null && bytes.length > 0) {
            for (byte aByte : bytes) {
                // Masking with 0xFF turns negative bytes into 0 to 255, and short results get a
                // leading zero: byte 0x0A gives "0a", and byte -1 becomes 255 and gives "ff".
                int v = aByte & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    ret.append(0);
                }

                ret.append(hv);
            }
        }

        return ret.toString();
    }

    public static String md5File(@NonNull File file) {
        if (!file.isFile()) {
            // Missing paths and directories give "" rather than an exception.
            return "";
        }

        BufferedSource source = null;
        byte[] byteBuffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            source = Okio.buffer(Okio.source(file));

            int len;
            // Streams the file in 1024-byte chunks, so memory use doesn't grow with file size; any
            // failure to open or read returns "".
            while ((len = source.read(byteBuffer, 0, 1024)) != -1) {
                digest.update(byteBuffer, 0, len);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }
        }

        return toHex(digest.digest());
    }


    public static String md5String(@NonNull String input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so the same text gives the same hash whatever the platform's
            // default charset.
            digest.update(input.getBytes(kotlin.text.Charsets.UTF_8));
        } catch (Exception e) {
            return "";
        }

        return toHex(digest.digest());
    }
}
