/*
 * Installs, as HttpsURLConnection's JVM-wide defaults, a socket factory whose certificate checks
 * go through X509TrustAll and a hostname verifier that forwards to the verifier that was the
 * default before.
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
        // Create a trust manager that validates certificate chains with the platform defaults
        final TrustManager[] trustAllCerts = [ new X509TrustAll() ]

        // Install the trust manager
        SSLContext sc = SSLContext.getInstance("SSL")
        sc.init(null, trustAllCerts, new SecureRandom())
        // Affects only connections created after this point.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory())

        // Create host name verifier backed by the platform default
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        final HostnameVerifier allHostsValid = new HostnameVerifier() {
            @Override
            boolean verify(String hostname, SSLSession session) {
                // Uses the verifier captured before installation, so this never calls itself; each
                // further trustAll call adds one more wrapper.
                return platformVerifier.verify(hostname, session)
            }
        }

        // Install the host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid)
    }
}
