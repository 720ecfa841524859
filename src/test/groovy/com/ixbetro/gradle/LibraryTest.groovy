/*
 * Builds a git history and a local HTTPS server inside each test, then runs the example's gitTags
 * and readHttps tasks. It checks how tags are grouped and ordered per flavor prefix, and that
 * readHttps reads a page whose certificate the JVM rejects by default.
 */
package com.ixbetro.gradle

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.Test

import static groovy.test.GroovyAssert.shouldFail

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import java.security.KeyStore

class LibraryTest {

    @Test
    void 'gitTags keeps each prefix in any case, oldest first, the newest last, null without a match, and skips a lightweight tag'() {
        def run = new ExampleRun()
        run.git('2001-01-01T00:00:00', 'init')
        run.git('2001-01-01T00:00:00', 'add', '-A')
        run.git('2001-01-01T00:00:00', 'commit', '-m', 'example')
        // Tags are created newest first, so the expected order shows sorting by tagger date;
        // FREE-2.0 shows the prefix matches regardless of case.
        ['2002': 'FREE-2.0', '2001': 'free-1.0'].each { year, tag ->
            run.git("${year}-01-01T00:00:00", 'tag', '-a', tag, '-m', 'release')
        }
        run.gradle('gitTags')

        assert run.exitValue == 0, run.output
        // Each \w+ matches the weekday or time zone of the tagger date as Date.toString prints it.
        assert run.output =~ /free tags: \[free-1.0=\w+ Jan 01 00:00:00 \w+ 2001, FREE-2.0=\w+ Jan 01 00:00:00 \w+ 2002\]/
        assert run.output =~ /free last: FREE-2.0=/
        assert run.output.contains('paid last: null')

        run.git('2003-01-01T00:00:00', 'tag', '-a', 'paid-3.0', '-m', 'release')
        // paid-4.0 is lightweight, has no tagger date and is skipped, so paid-3.0 stays the last
        // paid tag.
        run.git('2004-01-01T00:00:00', 'tag', 'paid-4.0')
        run.gradle('gitTags')

        assert run.output =~ /paid tags: \[paid-3.0=\w+ Jan 01 00:00:00 \w+ 2003\]/
        assert run.output =~ /paid last: paid-3.0=/
        assert run.output =~ /free last: FREE-2.0=/
    }

    @Test
    void 'a self-signed certificate for another host name fails without trustAll and readHttps reads it'() {
        def keys = new File(File.createTempDir('keys', ''), 'server.p12')
        // The self-signed certificate names another host than the one connected to, so default
        // checks fail on both trust and host name.
        assert ['keytool', '-genkeypair', '-keystore', keys.path, '-storepass', 'secret', '-keypass', 'secret',
                '-alias', 'server', '-dname', 'CN=example.org', '-keyalg', 'RSA'].execute().waitFor() == 0
        def store = KeyStore.getInstance('PKCS12')
        keys.withInputStream { store.load(it, 'secret'.toCharArray()) }
        def kmf = KeyManagerFactory.getInstance(KeyManagerFactory.defaultAlgorithm)
        kmf.init(store, 'secret'.toCharArray())
        def context = SSLContext.getInstance('TLS')
        // No trust managers are needed: the server only presents its own key.
        context.init(kmf.keyManagers, null, null)

        def server = HttpsServer.create(new InetSocketAddress('127.0.0.1', 0), 0)
        server.httpsConfigurator = new HttpsConfigurator(context)
        server.createContext('/') { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.withWriter { it << 'self-signed hello' }
        }
        server.start()
        try {
            def url = "https://127.0.0.1:${server.address.port}/"
            // A plain URL read must fail first, so the later success can only come from readHttps
            // accepting the certificate.
            shouldFail(SSLException) { new URL(url).text }
            def run = new ExampleRun().gradle('readHttps', "-PhttpsUrl=${url}")

            assert run.exitValue == 0, run.output
            assert run.output.contains('self-signed hello')
        } finally {
            server.stop(0)
        }
    }
}
