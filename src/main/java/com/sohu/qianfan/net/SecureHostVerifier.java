/*
 * Checks TLS hostnames by asking HttpDnsManager.resolveHostAlt for another name, then running the
 * platform default verifier on that name, or on the original hostname when null is returned.
 */
package com.sohu.qianfan.net;

import httpdns.model.HttpDnsManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SecureHostVerifier implements HostnameVerifier {
    final SessionManager manager;

    SecureHostVerifier(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        String host = HttpDnsManager.getInstance().resolveHostAlt(hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host == null ? hostname : host, session);
    }
}
