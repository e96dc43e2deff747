/*
 * Decrypts Base64 text with RSA/ECB/PKCS1Padding, using the public key embedded as a Base64 X.509
 * string, and returns the plaintext as a String.
 */
package app.im;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.codec.Base642;

public class RsaUtil {

    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAup2NdSEkCw0MrJ9ZkV8LkQiCRxiBwQBra2joEh0hOkC90n9bGQW4rNWCD1zwqSPFPYuyFuuxV5cOWoNLj6FqdYetl0ovy59N0gnvm+Al4TpjQ5UvOKn85v5OQjpTk6i7lHBRyRaHhYoIlpbJ36rPSCH2NU60aYPQj31Z0zt8f7zEgRH2YQfYusDz2ENagbjAb0SUWrdyWECOkc1QXTQqhDuC0tSQgD8F8kWbLlRye23xGzq+KasTeACK+5g+2WH7vyL/SLgqHgB+6Zpe4/y6CnBYdwz/E6hxZkFGoi2LLEs5AvSAIsqF7RRf2XGPQqUWe2w3KsbNQ2yHnR8LPM0sYwIDAQAB";


    /**
     * Parses the key again on each call. Any Base64, key or padding failure comes out as the
     * thrown Exception. The decrypted bytes become a String in the platform default charset.
     */
    public static String decrypt(String content) throws Exception {
        RSAPublicKey publicKey = parsePublicKey(PUBLIC_KEY);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] result = cipher.doFinal(Base642.decodeBytes(content));
        return new String(result);
    }

    /**
     * Expects Base64 of an X.509 encoded RSA public key; any other input throws from the decoder
     * or from generatePublic.
     */
    public static RSAPublicKey parsePublicKey(String key) throws Exception {
        byte[] encodeByte = Base642.decodeBytes(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodeByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

}
