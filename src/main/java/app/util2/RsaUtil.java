/*
 * Encrypts and decrypts byte arrays with RSA under PKCS#1 v1.5 padding, using the built-in Base64
 * keys, caller-supplied encoded key bytes, or key objects passed in. Input longer than one block
 * is cut into 117-byte plaintext pieces, each piece is encrypted on its own, and the ciphertexts
 * are joined with the #PART# marker bytes; the split decrypt methods find those markers again,
 * strip them and decrypt piece by piece. The static methods share only constants. The instance
 * fields privateKey and publicKey are set by generateKeyPair or the load methods and are read back
 * through the getters.
 */
package app.util2;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加解密工具：
 * 超长数据按块加密，块与块之间以 #PART# 分隔
 */

public class RsaUtil {
    public static final String TAG = "y0";

    /**
     * 内置RSA公钥，Base64编码的X.509格式
     */
    public static final String PUBLIC_KEY_BASE64 =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNzXzw5iYwXVwoB/e6Sit" +
                    "3CPRGINLxfXNGmu0HkM56dGyPVpcwSBwTaxOv8ah1c2Sqj8ECzSDv9VlrfY" +
                    "4/lcWraQSfjnbvXSYQTdD1YMbI0AE/+3j05yk5qbaVaUAxSfXQqCb4PjDBy" +
                    "EYYy5di1i3GcgfC3Tclz8B1ZwUwhGYOOwIDAQAB";
    /**
     * 内置RSA私钥，Base64编码的PKCS#8格式
     */
    public static final String PRIVATE_KEY_BASE64 = "YOUR_RSA_PRIVATE_KEY_BASE64";
    /**
     * key size 1k(bit)
     */
    public static final int KEY_SIZE = 1024;
    /**
     * key size 2k(bit) of the pairs generateKeyPair makes; the block sizes below stay with the built-in key's
     */
    public static final int GENERATED_KEY_SIZE = 2048;

    /**
     * Security key encrypt transformation algorithm
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * For a 1024-bit key, 1024 / 8 = 128 modulus bytes minus 11 padding bytes gives 117, the most
     * plaintext one PKCS#1 v1.5 encryption accepts.
     */
    public static final int ENCRYPT_BLOCK_SIZE = KEY_SIZE / 8 - 11;// 加密块大小,11字节为最小填充字节数
    /**
     * The split encryptors cut plaintext with this fixed value whatever the key size, so a larger
     * key still gets 117-byte pieces.
     */
    public static final int ENCRYPT_BLOCK_SIZE_MAX = 117;
    /**
     * With a 1024-bit key every ciphertext block is exactly 128 bytes, and
     * decryptSplitWithBuiltInPrivateKey re-chunks the marker-free ciphertext on this size.
     */
    public static final int DECRYPT_BLOCK_SIZE = KEY_SIZE / 8;// 解密块大小
    /**
     * getBytes uses the platform default charset, which gives six bytes for these ASCII
     * characters. The split decoders match these bytes one by one and cut wherever all six appear.
     */
    public static final byte[] PART_MARKER = "#PART#".getBytes();// 块分隔标识

    /**
     * Null until generateKeyPair, loadPrivateKey or loadPrivateKeyStream succeeds.
     */
    public RSAPrivateKey privateKey;
    /**
     * Null until generateKeyPair, loadPublicKey or loadPublicKeyStream succeeds.
     */
    public RSAPublicKey publicKey;
    /**
     * Indexed by nibble value 0 to 15, so the output uses lowercase digits.
     */
    public static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Turns each byte into two lowercase hex digits, with single spaces between the pairs. For
     * example, {0x0A, (byte) 0xFF} gives "0a ff", and an empty array gives "".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            // The mask and the unsigned shift keep the index in 0 to 15 even for negative bytes:
            // (byte) 0xFF & 0xF0 = 0xF0, and 0xF0 >>> 4 = 15, which gives 'f'.
            sb.append(HEX_DIGITS[(b[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0F]);
            // The separator goes only between pairs, so the string has no trailing space.
            if (i < b.length - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * 使用私钥解密
     *
     * @param privateKey 私钥
     * @param encryptedData 加密字节
     * @return 解密字节
     */
    public static byte[] decryptWithPrivateKey(RSAPrivateKey privateKey, byte[] encryptedData) throws Exception {
        // A null key is rejected before any cipher work, with a plain Exception.
        if (privateKey == null) {
            throw new Exception("解密私钥为空, 请设置");
        }
        Cipher cipher = null;
        try {
            // This is the only decrypt path here that asks for the provider registered under the
            // name BC; the other methods use the default provider lookup.
            cipher = Cipher.getInstance(TRANSFORMATION, Security.getProvider("BC"));
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(encryptedData);
        } catch (NoSuchAlgorithmException e) {
            new StringBuilder().append("RSA decrypt NoSuchAlgorithmException ").append(e);
            // Each handler throws the same exception type again with a short message, and the
            // original exception is not attached as its cause. A missing padding scheme is the
            // only failure that returns null instead of throwing.
            throw new NoSuchAlgorithmException("无此解密算法");
        } catch (NoSuchPaddingException e) {
            new StringBuilder().append("RSA decrypt NoSuchPaddingException ").append(e);
            return null;
        } catch (InvalidKeyException e) {
            new StringBuilder().append("RSA decrypt InvalidKeyException ").append(e);
            throw new InvalidKeyException("解密私钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            new StringBuilder().append("RSA decrypt IllegalBlockSizeException ").append(e);
            throw new IllegalBlockSizeException("密文长度非法");
        } catch (BadPaddingException e) {
            new StringBuilder().append("RSA decrypt BadPaddingException ").append(e);
            // With PKCS#1 padding this usually means a wrong key or damaged ciphertext.
            throw new BadPaddingException("密文数据已损坏");
        }
    }

    /**
     * 使用内置私钥解密，失败时返回 null
     */
    public static byte[] decryptWithBuiltInPrivateKey(byte[] encryptedData) {
        new StringBuilder().append("RSA decrypt  plainText:").append(new String(encryptedData));
        PrivateKey key;
        byte[] decryptedData = null;
        try {
            // The built-in key is decoded and parsed again on every call, and the split decryptor
            // calls this method once per 128-byte block.
            byte[] keyBytes = Base64.decode(PRIVATE_KEY_BASE64, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePrivate(keySpec);
            // KeyFactory "RSA" produces RSA keys, so the cast holds for a valid PKCS#8 RSA key.
            decryptedData = RsaUtil.decryptWithPrivateKey((RSAPrivateKey) key, encryptedData);
        } catch (Exception e) {
            // Every failure is printed and swallowed, including the rethrown ones from
            // decryptWithPrivateKey. Callers must treat a null return as "could not decrypt".
            e.printStackTrace();
        }
        return decryptedData;
    }

    /**
     * 使用PKCS#8私钥字节解密
     */
    public static byte[] decryptWithPrivateKeyBytes(byte[] encryptedBytes, byte[] keyBytes) throws Exception {
        // Unlike decryptWithPrivateKey, nothing is caught here, so key-parsing and cipher
        // exceptions reach the caller unchanged.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return decryptedBytes;
    }

    /**
     * 使用内置私钥解密以 #PART# 分隔的分块密文：
     * 先去掉分隔标识拼出完整密文，再按解密块大小逐块解密
     */
    public static byte[] decryptSplitWithBuiltInPrivateKey(byte[] encryptedBytes) {
        if (PART_MARKER.length <= 0) {
            return decryptWithBuiltInPrivateKey(encryptedBytes);
        }
        int encries = encryptedBytes.length;
        new StringBuilder().append("RSA decryptByPrivateKeyForSpilt  dataLen:").append(encries)
                .append("; DEFAULT_BUFFERSIZE = ").append(ENCRYPT_BLOCK_SIZE_MAX);
        // At most 128 bytes is one block with no room for a marker, so it is decrypted directly.
        // An empty array also takes this path.
        if (encries <= DECRYPT_BLOCK_SIZE) {
            return decryptWithBuiltInPrivateKey(encryptedBytes);
        }
        // Phase one copies every segment between markers into allBytes and drops the markers. For
        // example, 396 input bytes laid out as 128 cipher bytes, marker, 128, marker, 128 leave
        // 384 bytes here.
        List<Byte> allBytes = new ArrayList<Byte>(1024);
        int bufIndex = 0;
        byte[] buf = null;
        byte[] subData;
        int subDataLen = 0;
        for (int i = 0; i < encries; ++i) {
            byte b = encryptedBytes[i];
            boolean encryptNow = false;
            // The final byte is checked before the marker test, so it always flushes the tail from
            // bufIndex to the end, and the marker test never runs on it.
            if (i == (encries - 1)) {
                subData = new byte[encries - bufIndex];
                System.arraycopy(encryptedBytes, bufIndex, subData, 0, subData.length);
                for (byte bt : subData) {
                    allBytes.add(bt);
                }
                bufIndex = i + PART_MARKER.length - 1;
                continue;
            }

            if (b == PART_MARKER[0]) {
                if (PART_MARKER.length <= 1) {
                    encryptNow = true;
                } else {
                    // A marker only counts when at least one byte follows it (check < encries), so
                    // a match that ends exactly at the array end is not cut.
                    int check = i + PART_MARKER.length;
                    if (check < encries) {
                        encryptNow = true;

                        // The first marker byte already matched, so only the remaining five bytes
                        // are compared.
                        for (int ii = 1; ii < PART_MARKER.length; ++ii) {
                            if (PART_MARKER[ii] != encryptedBytes[i + ii]) {
                                encryptNow = false;
                                break;
                            }
                        }
                    }
                }
            }

            if (encryptNow) {
                // Copies the segment that ends just before the marker.
                subData = new byte[i - bufIndex];
                System.arraycopy(encryptedBytes, bufIndex, subData, 0, subData.length);
                for (byte bt : subData) {
                    allBytes.add(bt);
                }
                bufIndex = i + PART_MARKER.length;
                // The loop's ++i then resumes the scan at the first byte after the marker.
                i = bufIndex - 1;
            }
        }

        new StringBuilder().append("RSA decryptByPrivateKeyForSpilt  encryptedBytes.Len:").append(allBytes.size());

        // Phase two decrypts the joined ciphertext in 128-byte blocks. Continuing the example, 384
        // bytes become three full blocks whose plaintexts are appended in order.
        List<Byte> remainBytes = new ArrayList<Byte>(1024);
        buf = new byte[DECRYPT_BLOCK_SIZE];
        bufIndex = 0;
        subDataLen = allBytes.size();
        byte[] out = null;
        for (int i = 0; i < subDataLen; ++i) {
            buf[bufIndex] = allBytes.get(i);
            ++bufIndex;
            // A block is decrypted when it is full or when the last byte is reached. A shorter
            // final buffer is sized to exactly what remains, so no stale bytes are passed in.
            if (bufIndex == DECRYPT_BLOCK_SIZE || i == subDataLen - 1) {
                out = RsaUtil.decryptWithBuiltInPrivateKey(buf);
                // A single failed block makes the whole result null, and no partial plaintext is
                // returned.
                if (out == null) {
                    return null;
                }
                for (byte b : out) {
                    remainBytes.add(b);
                }
                bufIndex = 0;
                if (i == encries - 1) {
                    buf = null;
                }
                else {
                    int remain = subDataLen - i - 1;
                    // The next buffer holds min(128, remaining) bytes; for example, 200 remaining
                    // bytes give a 128-byte buffer and then a 72-byte one.
                    buf = new byte[Math.min(DECRYPT_BLOCK_SIZE, remain)];
                }
            }
        }
        // Unboxes the collected Byte list into the returned array.
        byte[] bytes = new byte[remainBytes.size()];
        bufIndex = 0;
        for (byte b : remainBytes) {
            bytes[bufIndex] = b;
            ++bufIndex;
        }
        return bytes;
    }

    /**
     * 使用X.509公钥字节解密
     */
    public static byte[] decryptWithPublicKeyBytes(byte[] encryptedBytes, byte[] keyBytes) throws Exception {
        // Decrypts with a public key, which reverses encryptWithPrivateKeyBytes. Exceptions are
        // not caught.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(encryptedBytes);
    }

    /**
     * 使用公钥字节逐块解密以 #PART# 分隔的分块密文
     */
    public static byte[] decryptSplitWithPublicKeyBytes(byte[] encryptedBytes, byte[] keyBytes) throws Exception {
        if (PART_MARKER.length <= 0) {
            return decryptWithPublicKeyBytes(encryptedBytes, keyBytes);
        }
        int encries = encryptedBytes.length;

        List<Byte> allBytes = new ArrayList<Byte>(1024);
        int bufIndex = 0;
        byte[] subData;
        // Unlike the built-in variant, each segment is decrypted as soon as its end is found, with
        // no 128-byte re-chunking and no short-input shortcut. Input without a marker is decrypted
        // whole by the last-byte branch, and an empty array returns an empty result.
        for (int i = 0; i < encries; ++i) {
            byte b = encryptedBytes[i];
            boolean encryptNow = false;
            if (i == (encries - 1)) {
                subData = new byte[encries - bufIndex];
                System.arraycopy(encryptedBytes, bufIndex, subData, 0, subData.length);
                // Any exception from decrypting a segment propagates and ends the whole call.
                byte[] out = RsaUtil.decryptWithPublicKeyBytes(subData, keyBytes);
                for (byte bt : out) {
                    allBytes.add(bt);
                }
                bufIndex = i + PART_MARKER.length - 1;
                continue;
            }

            if (b == PART_MARKER[0]) {
                if (PART_MARKER.length <= 1) {
                    encryptNow = true;
                }
                else {
                    int check = i + PART_MARKER.length;
                    if (check < encries) {
                        encryptNow = true;

                        for (int ii = 1; ii < PART_MARKER.length; ++ii) {
                            if (PART_MARKER[ii] != encryptedBytes[i + ii]) {
                                encryptNow = false;
                                break;
                            }
                        }
                    }
                }
            }

            if (encryptNow) {
                subData = new byte[i - bufIndex];
                System.arraycopy(encryptedBytes, bufIndex, subData, 0, subData.length);
                // The segment before the marker is decrypted on its own, and its plaintext is
                // appended.
                byte[] out = RsaUtil.decryptWithPublicKeyBytes(subData, keyBytes);
                for (byte bt : out) {
                    allBytes.add(bt);
                }
                bufIndex = i + PART_MARKER.length;
                i = bufIndex - 1;
            }
        }

        byte[] bytes = new byte[allBytes.size()];
        bufIndex = 0;
        for (byte b : allBytes) {
            bytes[bufIndex] = b;
            ++bufIndex;
        }
        return bytes;
    }

    /**
     * 使用公钥加密
     */
    public static byte[] encryptWithPublicKey(RSAPublicKey publicKey, byte[] plainText) throws Exception {
        // A null key fails early with a plain Exception, before any cipher is created.
        if (publicKey == null) {
            throw new Exception("加密公钥为空, 请设置");
        }
        Cipher cipher = null;
        try {
            new StringBuilder().append("RSA WHEN encrypt: plainTextData=").append(new String(plainText));
            // 使用默认RSA
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            new StringBuilder().append("RSA WHEN encrypt: cipher.doFinal=").append(new String(cipher.doFinal(plainText)));
            // doFinal resets the cipher to its initialized state, so this call encrypts the full
            // input again. Because PKCS#1 v1.5 padding is random, its bytes differ from those
            // produced on the previous line.
            return cipher.doFinal(plainText);
        } catch (NoSuchAlgorithmException e) {
            new StringBuilder().append("RSA WHEN encrypt 无此加密算法: plainTextData=").append(new String(plainText));
            throw new NoSuchAlgorithmException("无此加密算法");
        } catch (NoSuchPaddingException e) {
            new StringBuilder().append("RSA WHEN encrypt NoSuchPaddingException: plainTextData=").append(new String(plainText));
            return null;
        } catch (InvalidKeyException e) {
            new StringBuilder().append("RSA WHEN encrypt 加密公钥非法: plainTextData=").append(new String(plainText));
            // As in decryptWithPrivateKey, the thrown exception carries only the new message and
            // not the original cause.
            throw new InvalidKeyException("加密公钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            new StringBuilder().append("RSA WHEN encrypt 明文长度非法: plainTextData=").append(new String(plainText));
            throw new IllegalBlockSizeException("明文长度非法");
        } catch (BadPaddingException e) {
            new StringBuilder().append("RSA WHEN encrypt 明文数据已损坏: plainTextData=").append(new String(plainText));
            throw new BadPaddingException("明文数据已损坏");
        }
    }

    /**
     * 使用私钥字节加密
     */
    public static byte[] encryptWithPrivateKeyBytes(byte[] plainBytes, byte[] keyBytes) throws Exception {
        // 取得私钥
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        // The PKCS#8 key bytes are parsed on every call; the output is meant for
        // decryptWithPublicKeyBytes.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

        // 对数据加密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);

        // The input must fit in one block, at most 117 bytes with a 1024-bit key;
        // encryptSplitWithPrivateKeyBytes keeps to that limit.
        return cipher.doFinal(plainBytes);
    }

    /**
     * 使用私钥字节分块加密，块之间插入 #PART#
     */
    public static byte[] encryptSplitWithPrivateKeyBytes(byte[] plainBytes, byte[] keyBytes) throws Exception {
        int dataLen = plainBytes.length;
        // Up to 117 bytes fits one block, so the result is a single ciphertext with no marker.
        if (dataLen <= ENCRYPT_BLOCK_SIZE_MAX) {
            return encryptWithPrivateKeyBytes(plainBytes, keyBytes);
        }
        List<Byte> allBytes = new ArrayList<Byte>(2048);
        int bufIndex = 0;
        int blockIndex = 0;
        byte[] buf = new byte[ENCRYPT_BLOCK_SIZE_MAX];

        for (int i = 0; i < dataLen; ++i) {
            buf[bufIndex] = plainBytes[i];
            ++bufIndex;
            // A block is flushed when 117 bytes are buffered or when the input ends. For example,
            // 300 bytes flush as 117, 117 and 66.
            if (bufIndex == ENCRYPT_BLOCK_SIZE_MAX || i == dataLen - 1) {
                ++blockIndex;
                // The marker goes before every block except the first, so there are markers only
                // between blocks. With 128-byte ciphertexts, the 300-byte example yields 128 + 6 +
                // 128 + 6 + 128 = 396 bytes.
                if (blockIndex != 1) {
                    for (byte b : PART_MARKER) {
                        allBytes.add(b);
                    }
                }
                // The key bytes are parsed again for every block, and any exception aborts the
                // whole call.
                byte[] encryptedBytes = encryptWithPrivateKeyBytes(buf, keyBytes);
                for (byte b : encryptedBytes) {
                    allBytes.add(b);
                }
                bufIndex = 0;
                if (i == dataLen - 1) {
                    buf = null;
                }
                else {
                    int remain = dataLen - i - 1;
                    // The last buffer is sized to the remainder (66 in the example), so only real
                    // input bytes are encrypted.
                    buf = new byte[Math.min(ENCRYPT_BLOCK_SIZE_MAX, remain)];
                }
            }
        }
        byte[] bytes = new byte[allBytes.size()];
        bufIndex = 0;
        for (byte b : allBytes) {
            bytes[bufIndex] = b;
            ++bufIndex;
        }
        return bytes;
    }

    /**
     * 使用内置公钥加密，失败时返回 null
     */
    public static byte[] encryptWithBuiltInPublicKey(byte[] srcBytes) {
        new StringBuilder().append("RSA encrypt  plainText:").append(new String(srcBytes));
        PublicKey key;
        byte[] encrypByte = null;
        try {
            // The built-in public key is decoded and parsed on every call.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY_BASE64, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(keySpec);
            encrypByte = RsaUtil.encryptWithPublicKey((RSAPublicKey) key, srcBytes);
        } catch (Exception e) {
            // Failures are printed and swallowed, so a null return means encryption failed.
            e.printStackTrace();
        }
        return encrypByte;
    }

    /**
     * 使用X.509公钥字节加密
     */
    public static byte[] encryptWithPublicKeyBytes(byte[] srcBytes, byte[] keyBytes) throws Exception {
        new StringBuilder().append("RSA encryptByPublicKey  data:").append(new String(srcBytes));
        // No exception is caught; unlike encryptWithPublicKey, no null-key check is made here.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(srcBytes);
    }

    /**
     * 使用内置公钥分块加密，块之间插入 #PART#
     */
    public static byte[] encryptSplitWithBuiltInPublicKey(byte[] srcBytes) {
        int dataLen = srcBytes.length;
        new StringBuilder().append("RSA encryptByPublicKeyForSpilt  dataLen:").append(dataLen)
                .append("; DEFAULT_BUFFERSIZE = ").append(ENCRYPT_BLOCK_SIZE_MAX);
        // As in the private-key variant, input of up to 117 bytes is encrypted as one block
        // without a marker.
        if (dataLen <= ENCRYPT_BLOCK_SIZE_MAX) {
            return encryptWithBuiltInPublicKey(srcBytes);
        }

        List<Byte> allBytes = new ArrayList<Byte>(1024);
        int bufIndex = 0;
        int blockIndex = 0;
        byte[] buf = new byte[ENCRYPT_BLOCK_SIZE_MAX];

        for (int i = 0; i < dataLen; ++i) {
            buf[bufIndex] = srcBytes[i];
            ++bufIndex;
            if (bufIndex == ENCRYPT_BLOCK_SIZE_MAX || i == dataLen - 1) {
                ++blockIndex;
                // The marker goes only between blocks, matching what the split decryptors scan
                // for.
                if (blockIndex != 1) {
                    for (byte b : PART_MARKER) {
                        allBytes.add(b);
                    }
                }
                // Each block goes through the built-in key path, which decodes the key again and
                // returns null on failure.
                byte[] encryptedBytes = encryptWithBuiltInPublicKey(buf);
                for (byte b : encryptedBytes) {
                    allBytes.add(b);
                }
                bufIndex = 0;
                if (i == dataLen - 1) {
                    buf = null;
                }
                else {
                    int remain = dataLen - i - 1;
                    // The next buffer holds min(117, remaining) bytes, so the final block carries
                    // no leftover bytes.
                    buf = new byte[Math.min(ENCRYPT_BLOCK_SIZE_MAX, remain)];
                }
            }
        }
        byte[] bytes = new byte[allBytes.size()];
        bufIndex = 0;
        for (byte b : allBytes) {
            bytes[bufIndex] = b;
            ++bufIndex;
        }
        return bytes;
    }

    /**
     * create key pair by yourself
     */
    public void generateKeyPair() {
        // KeyPairGenerator class
        // initialize with key size
        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            // Pairs made here are 2048-bit, so each ciphertext block would be 256 bytes, not the
            // 128 that DECRYPT_BLOCK_SIZE assumes.
            keyPairGenerator.initialize(GENERATED_KEY_SIZE, new SecureRandom());
            // generate KeyPair
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            // Both fields are replaced together. If the algorithm is missing, both keep their
            // previous values and the error is only printed.
            privateKey = (RSAPrivateKey) keyPair.getPrivate();
            publicKey = (RSAPublicKey) keyPair.getPublic();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * load private key, skipping lines that start with '-'
     *
     * @param privateKeyStream
     */
    public void loadPrivateKeyStream(InputStream privateKeyStream) throws Exception {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(privateKeyStream));
            StringBuilder privateKeyStr = new StringBuilder();

            String buf;
            while ((buf = br.readLine()) != null) {
                // Skips blank lines and lines that start with '-', such as PEM BEGIN/END lines,
                // leaving only the Base64 body.
                if (buf.length() == 0 || buf.charAt(0) == '-') {
                    continue;
                }

                privateKeyStr.append(buf);
                // The kept lines are joined with '\r' before the text is handed to loadPrivateKey.
                privateKeyStr.append('\r');
            }
            loadPrivateKey(privateKeyStr.toString());
        } catch (IOException e) {
            throw new IOException("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new NullPointerException("私钥输入流为空");
        }
    }

    /**
     * load private key by Base64
     *
     * @param privateKeyStr
     */
    public void loadPrivateKey(String privateKeyStr) throws Exception {
        try {
            // A null string fails at getBytes and comes out as the NPE below.
            byte[] privateKeyBytes = Base64.decode(privateKeyStr.getBytes(), Base64.DEFAULT);
            PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

            KeyFactory factory = KeyFactory.getInstance("RSA");
            privateKey = (RSAPrivateKey) factory.generatePrivate(encodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("无此算法");
        } catch (InvalidKeySpecException e) {
            // Non-PKCS#8 or damaged key bytes end up here.
            throw new InvalidKeySpecException("私钥非法");
        } catch (NullPointerException e) {
            throw new NullPointerException("私钥数据为空");
        }
    }

    /**
     * Reads a public key the same way loadPrivateKeyStream reads a private one, but every failure
     * is thrown as a plain Exception rather than its original type.
     */
    public void loadPublicKeyStream(InputStream publicKeyStream) throws Exception {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(publicKeyStream));
            StringBuilder publicKeyStr = new StringBuilder();

            String buf;
            while ((buf = br.readLine()) != null) {
                if (buf.length() == 0 || buf.charAt(0) == '-') {
                    continue;
                }

                publicKeyStr.append(buf);
                publicKeyStr.append('\r');
            }
            loadPublicKey(publicKeyStr.toString());
        } catch (IOException e) {
            // Both read errors and a null stream become a plain Exception, so callers cannot tell
            // them apart by type.
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * Decodes Base64 X.509 key bytes into publicKey. All three handled failures are thrown as
     * plain Exception with a message, and the field keeps its old value on failure.
     */
    public void loadPublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] publicKeyBytes = Base64.decode(publicKeyStr.getBytes(), Base64.DEFAULT);
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);

            KeyFactory factory = KeyFactory.getInstance("RSA");
            publicKey = (RSAPublicKey) factory.generatePublic(encodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public RSAPrivateKey getPrivateKey() {
        return privateKey;
    }

    public RSAPublicKey getPublicKey() {
        return publicKey;
    }
}
