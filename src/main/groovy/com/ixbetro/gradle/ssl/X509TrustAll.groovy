/*
 * Accepts every certificate chain, client or server, and offers no accepted issuers.
 */
package com.ixbetro.gradle.ssl

import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

class X509TrustAll implements X509TrustManager {

    @Override
    void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    }

    @Override
    void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    }

    @Override
    X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0]
    }
}
