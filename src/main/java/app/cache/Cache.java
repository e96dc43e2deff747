package app.cache;

import app.cert.CertPinner;

/**
 * Keyed by URL string; get may return null, as NoopCache always does.
 */
public interface Cache {
    public void put(String url, CertPinner certPinner);
    public CertPinner get(String url);
    public void release();
}
