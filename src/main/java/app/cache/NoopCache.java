package app.cache;

import app.cert.CertPinner;

/**
 * Stores nothing, and get always returns null, so every lookup misses.
 */
public class NoopCache implements Cache {
    @Override
    public void put(String url, CertPinner certPinner) {

    }

    @Override
    public CertPinner get(String url) {
        return null;
    }

    @Override
    public void release() {

    }
}
