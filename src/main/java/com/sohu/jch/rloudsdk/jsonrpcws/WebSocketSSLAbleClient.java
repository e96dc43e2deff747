/*
 * Extends the Autobahn WebSocketConnection so that a stored uri can be connected with a given
 * handler, first building a TLS SSLContext when the uri is https or wss. Trust comes from the
 * supplied key store when usingSelfSigned is set, and otherwise from the platform default trust
 * store. The context is built once and kept for later connects. Setup and connect failures are
 * only logged.
 */
package com.sohu.jch.rloudsdk.jsonrpcws;

import com.sohu.jch.rloud.util.NBMLogCat;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;
import io.crossbar.autobahn.websocket.interfaces.IWebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.types.WebSocketOptions;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 支持ssl连接
 */

public abstract class WebSocketSSLAbleClient extends WebSocketConnection {

  /**
   * Must be set before the first connect to a TLS uri, because the context is built only while
   * sslContext is null.
   */
  public void setUsingSelfSigned(boolean usingSelfSigned) {
    this.usingSelfSigned = usingSelfSigned;
  }

  private boolean usingSelfSigned = false;
  private SSLContext sslContext = null;
  private String uri = null;
  private KeyStore keyStore;

  public WebSocketSSLAbleClient(String uri) {
    this.uri = uri;
    keyStore = null;
    usingSelfSigned = false;
  }

  public WebSocketSSLAbleClient(String uri, boolean usingSelfSigned,
      KeyStore keyStore) {
    this.uri = uri;
    this.keyStore = keyStore;
    this.usingSelfSigned = usingSelfSigned;
  }

  public void connect(IWebSocketConnectionHandler handler) {
    // The prefix check is case-sensitive; ws and http uris skip TLS setup.
    if (uri.startsWith("https") || uri.startsWith("wss")) {
      if (sslContext == null) {
        sslConnect();
      }
    } else {
      NBMLogCat.info("no do ssl .");
    }
    NBMLogCat.info("start connect : " + uri.toString());
    try {
      // A WebSocketException is only logged, so the handler is not told of it by this method.
      connect(uri, null, handler, new WebSocketOptions(), null);
    } catch (WebSocketException e) {
      NBMLogCat.error("error :" + e.getMessage());
    }
  }

  private void sslConnect() {
    try {
      sslContext = SSLContext.getInstance("TLS");

      if (usingSelfSigned) {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // With a null keyStore, TrustManagerFactory falls back to the default trust store, the
        // same as the else branch.
        trustManagerFactory.init(keyStore);
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
      } else {
        // 使用系统默认的证书校验
        TrustManagerFactory defaultTrustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        defaultTrustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = defaultTrustManagerFactory.getTrustManagers();

        sslContext.init(null, trustManagers, new SecureRandom());
      }
      // The served autobahn opens the TLS socket of a wss uri itself, from the default SSL socket
      // factory, and takes no socket from outside; so this context only checks that TLS can be set
      // up here, and the self-signed key store is not applied to the connection.
    } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException nsae) {
      // If getInstance succeeded before the failure, sslContext stays non-null, so later connects
      // do not try to build it again.
      nsae.printStackTrace();
      NBMLogCat.error("error :" + nsae.getMessage());
    }
  }

}
