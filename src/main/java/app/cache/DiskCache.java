package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.UrlSigner;
import okhttp3.CertificatePinner;

/**
 * Keeps the pinner of each URL in memory and the pinned URLs on disk, in a preferences file of
 * the context. A pinner carries no readable pins, so after a restart the pinner of a URL found on
 * disk is built again the way the app builds it (UrlSigner.buildLockRequest), which gives null
 * while pinning is switched off.
 */
public class DiskCache implements Cache {

    private static final String PREF_NAME = "qf_cert_pinner_cache";

    private final SharedPreferences store;
    private final Map<String, CertificatePinner> pinners = new ConcurrentHashMap<>();

    public DiskCache(Context context) {
        store = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void put(String url, CertificatePinner certPinner) {
        if (url == null) {
            return;
        }
        if (certPinner == null) {
            pinners.remove(url);
            store.edit().remove(url).apply();
        } else {
            pinners.put(url, certPinner);
            store.edit().putBoolean(url, true).apply();
        }
    }

    @Override
    public CertificatePinner get(String url) {
        if (url == null) {
            return null;
        }
        CertificatePinner pinner = pinners.get(url);
        if (pinner == null && store.getBoolean(url, false)) {
            pinner = UrlSigner.buildLockRequest(url);
            if (pinner != null) {
                pinners.put(url, pinner);
            }
        }
        return pinner;
    }

    /**
     * Drops the pinners held in memory; the URLs stay on disk for the next cache.
     */
    @Override
    public void release() {
        pinners.clear();
    }
}
