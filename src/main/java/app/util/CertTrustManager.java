/*
 * Builds an X509TrustManager that first runs the platform's default chain check and then pins the
 * SHA-256 of a certificate public key. The pinning step stops applying once a configured expiry
 * day is reached. getTrustManager keeps one shared instance, so only the hashInfo passed on the
 * first call takes effect. Pinning only runs on chain certificates whose subject DN contains
 * DOMAIN. A chain with no such certificate passes once the platform check succeeds.
 */
package app.util;

import android.text.TextUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.ByteString;

public class CertTrustManager {

    /**
     * Set once in the constructor. It stays false if the expiry date cannot be parsed, so pinning
     * stays active.
     */
    public boolean expired;
    public static final String DOMAIN = "video.example";

    //证书到期时间
    public static final String EXPIRY_DATE = "2024-11-25";
    //公钥哈希值
    public static final String PINNED_HASH = "iR0xPHF4+R42dOH+QrM7/YEFCdC0LBnRX89fINrP8f8=";

    public String expiryDate = EXPIRY_DATE;
    public String pinnedHash = PINNED_HASH;

    public X509TrustManager trustManager;

    public static CertTrustManager instance = null;

    /**
     * Once the instance exists, later hashInfo values are ignored.
     */
    public static X509TrustManager getTrustManager(String hashInfo) {
        if (instance == null) {
            instance = new CertTrustManager(hashInfo);
        }
        return instance.trustManager;
    }

    public CertTrustManager() {
        //EMPTY
    }

    /**
     * hashInfo takes the form "<yyyy-MM-dd>#<base64 hash>". Only a split into exactly two parts
     * replaces the built-in values. Any other shape, such as no '#' or two of them, keeps the
     * defaults.
     */
    public CertTrustManager(String hashInfo) {
        if (!TextUtils.isEmpty(hashInfo)) {
            String[] split = hashInfo.split("#");
            if (split.length == 2) {
                expiryDate = split[0];
                pinnedHash = split[1];
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // The parsed date is the start of that day, so the current time compares as greater
            // from the expiry day onward.
            expired = new Date().compareTo(format.parse(expiryDate)) > 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Looked up once here and captured by the anonymous manager below. If it is null, the
        // platform chain check is skipped.
        final X509TrustManager systemTrustManager = getSystemTrustManager();

        trustManager = new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // 先用系统信任库校验证书链，再做公钥固定校验
                if (systemTrustManager != null) {
                    // Throws CertificateException for a chain the platform does not trust, before
                    // any pinning runs.
                    systemTrustManager.checkServerTrusted(chain, authType);
                }
                if (expired) {

                    return;
                }
                boolean processed = false;
                // The first certificate that both matches DOMAIN and has the pinned hash accepts
                // the chain. If certificates matched DOMAIN but none had that hash, the method
                // throws after the loop.
                for (X509Certificate certificate : chain) {
                    if (certificate.getSubjectDN().getName().contains(DOMAIN)) {
                        processed = true;
                        ByteString certHash = computeSha256Hash(certificate);
                        // decodeBase64 returns null for text that is not valid Base64. null never
                        // equals a hash, so a bad pin rejects every matching certificate.
                        if (ByteString.decodeBase64(pinnedHash).equals(certHash)) {
                            return;
                        }
                    }
                }
                if (processed) {
                    throw new CertificateException("ERR_CERT_AUTHORITY_INVALID!");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    // 获取系统默认的证书校验器，取不到时返回null
    private static X509TrustManager getSystemTrustManager() {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store. The first X509TrustManager it returns is used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ByteString computeSha256Hash(X509Certificate x509Certificate) {
        // getEncoded() on a public key gives its X.509 SubjectPublicKeyInfo DER bytes. PINNED_HASH
        // is therefore compared with the Base64 SHA-256 of that structure.
        ByteString publicKey = ByteString.of(x509Certificate.getPublicKey().getEncoded());
        return publicKey.sha256();
    }
}
