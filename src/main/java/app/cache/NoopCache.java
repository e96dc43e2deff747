/*
 * Cache that keeps nothing: put and release do nothing and get always returns null, so every
 * lookup is a miss.
 */
package app.cache;

import okhttp3.CertificatePinner;

public class NoopCache implements Cache {
    @Override
    public void put(String url, CertificatePinner certPinner) {

    }

    @Override
    public CertificatePinner get(String url) {
        return null;
    }

    @Override
    public void release() {

    }
}
