package com.ixnetro.lot.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The host's part of OkHttp's platform under Robolectric: on Android, OkHttp finds the trust manager
 * behind an {@link SSLSocketFactory}; the JDK that Robolectric runs on can't, so it hands over the
 * platform's default trust manager, the one that the app's factories are built on.
 */
@Implements(className = "okhttp3.internal.platform.Jdk9Platform", isInAndroidSdk = false)
public class ShadowJdk9Platform {

    @Implementation
    protected X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509 trust manager");
    }
}
