/*
 * Stores and looks up an OkHttp CertificatePinner per URL string, with release.
 */
package app.cache;

import okhttp3.CertificatePinner;

public interface Cache {
    public void put(String url, CertificatePinner certPinner);
    public CertificatePinner get(String url);
    public void release();
}
