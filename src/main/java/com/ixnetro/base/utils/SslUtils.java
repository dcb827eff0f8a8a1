/*
 * Builds an SSLSocketFactory from an SSLContext that uses the platform's default trust managers,
 * no client key managers and a fresh SecureRandom.
 */
package com.ixnetro.base.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {

    public static SSLSocketFactory getSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered during the handshake.
            sslContext.init(null, getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any checked failure from context lookup or setup is rethrown unchecked, so callers
            // never receive a null factory.
            throw new RuntimeException(e);
        }
    }

    // Platform default trust managers, so server certificates are verified
    private static TrustManager[] getTrustManagers() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }
}
