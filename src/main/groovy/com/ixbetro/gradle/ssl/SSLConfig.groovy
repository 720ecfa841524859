/*
 * Installs, as HttpsURLConnection's JVM-wide defaults, a socket factory whose certificate checks
 * go through X509TrustAll and a hostname verifier that accepts every host.
 */
package com.ixbetro.gradle.ssl

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager

import java.security.SecureRandom

class SSLConfig {

    static void trustAll() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = [ new X509TrustAll() ]

        // Install the trust manager
        SSLContext sc = SSLContext.getInstance("SSL")
        sc.init(null, trustAllCerts, new SecureRandom())
        // Affects only connections created after this point.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory())

        // Create all-trusting host name verifier
        final HostnameVerifier allHostsValid = new HostnameVerifier() {
            @Override
            boolean verify(String hostname, SSLSession session) {
                return true
            }
        }

        // Install the host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid)
    }
}
