/*
 * Round-trips a payload larger than one RSA block. It uses RsaUtil's split encryption with a fresh
 * key pair's private key, then split decryption with its public key. It also checks that
 * generateKeyPair makes 2048-bit keys.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;

/** Signed payloads longer than one RSA block: split into blocks joined by #PART#, and read back whole. */
public class RsaUtilTest {

    @Test
    public void longPayloadSurvivesBlockSplittingBothWays() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(RsaUtil.KEY_SIZE);
        KeyPair keys = generator.generateKeyPair();
        StringBuilder json = new StringBuilder("{\"roomId\":\"520\",\"text\":\"");
        // Each Chinese character takes three bytes in UTF-8, so the payload totals 526 bytes: 450
        // for the phrases, 50 for the digits and 26 for the JSON around them.
        for (int i = 0; i < 30; i++) {
            json.append("直播间消息").append(i);
        }
        byte[] plain = json.append("\"}").toString().getBytes(StandardCharsets.UTF_8);

        byte[] sealed = RsaUtil.encryptSplitWithPrivateKeyBytes(plain, keys.getPrivate().getEncoded());

        // Bytes are compared rather than text, so a block boundary that falls inside a multi-byte
        // character must still rejoin exactly.
        assertArrayEquals(plain, RsaUtil.decryptSplitWithPublicKeyBytes(sealed, keys.getPublic().getEncoded()));
    }

    @Test
    public void aGeneratedKeyPairHas2048Bits() {
        RsaUtil rsa = new RsaUtil();
        rsa.generateKeyPair();
        assertEquals(2048, rsa.getPublicKey().getModulus().bitLength());
        assertEquals(2048, rsa.getPrivateKey().getModulus().bitLength());
    }
}
