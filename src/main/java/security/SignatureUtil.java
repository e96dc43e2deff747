package security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.Md5Util;

/**
 * Turns an app signing certificate into the string the start screen compares: the MD5 digest of
 * the certificate bytes as lowercase hex.
 */
public class SignatureUtil {

    public static String toSignatureString(byte[] signature) throws NoSuchAlgorithmException {
        return Md5Util.toHex(MessageDigest.getInstance("MD5").digest(signature));
    }
}
