/*
 * Answers every X509TrustManager call by forwarding it to the JVM's default X509 trust manager,
 * which each instance obtains once when constructed.
 */
package com.ixbetro.gradle.ssl

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class X509TrustAll implements X509TrustManager {

    private final X509TrustManager platformTrustManager = defaultTrustManager()

    private static X509TrustManager defaultTrustManager() {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trust store.
        tmf.init((KeyStore) null)
        // Returns null if no X509 manager is offered.
        return (X509TrustManager) tmf.getTrustManagers().find { it instanceof X509TrustManager }
    }

    @Override
    void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(certs, authType)
    }

    @Override
    void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // A server chain the default store rejects raises CertificateException here, aborting the
        // handshake.
        platformTrustManager.checkServerTrusted(certs, authType)
    }

    @Override
    X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers()
    }
}
