/*
 * Starts the upload server script on a free local port before the tests and stops it afterwards.
 * Each test appends settings to a fresh example copy and runs hockeyUploadFreeRelease against that
 * server. It then checks the files and fields the server stored, or the error Gradle printed.
 */
package com.ixbetro.gradle

import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test

class HockeyAppTest {

    static server
    static File folder = File.createTempDir('hockeyapp', '')
    static String url

    @BeforeClass
    static void start() {
        // Port 0 lets the system pick a free port; the socket is closed so the server script can
        // bind that port.
        def socket = new ServerSocket(0)
        def port = socket.localPort
        socket.close()
        server = new GroovyShell().run(new File('stubs/hockeyapp/server.groovy'),
                [port as String, 'example-token', folder.path] as String[])
        url = "http://127.0.0.1:${port}"
    }

    @AfterClass
    static void stop() {
        server.stop(0)
    }

    static ExampleRun upload(String settings, Closure before = {}) {
        def run = new ExampleRun()
        // Appended lines run after the existing build script, so they override its settings, such
        // as notes = null.
        run.file('build.gradle') << "\nhockeyApp.url = '${url}'\n${settings}\n"
        before(run)
        return run.gradle('hockeyUploadFreeRelease')
    }

    static Properties fields() {
        def fields = new Properties()
        // Read as UTF-8, as the server writes it; each upload to example-app rewrites this file,
        // so it holds the latest test's fields.
        new File(folder, 'example-app/fields.properties').withReader('UTF-8') { fields.load(it) }
        return fields
    }

    @Test
    void 'the upload brings the apk, the mapping and the flavor fields to the app'() {
        def run = upload('')

        assert run.exitValue == 0, run.output
        assert new File(folder, 'example-app/freeRelease.apk').bytes == run.file('build/outputs/apk/freeRelease.apk').bytes
        assert new File(folder, 'example-app/mapping.txt').bytes == run.file('build/proguard/free/release/mapping.txt').bytes
        assert fields().subMap(['notes', 'tags']) == [notes: 'Free build for testers', tags: 'qa,beta']
    }

    @Test
    void 'without notes the release notes file is sent'() {
        def run = upload('hockeyApp.flavors.free.notes = null') {
            it.file('build').mkdirs()
            // The ü checks that non-ASCII text survives from the notes file to the stored field.
            it.file('build/release-notes-free.md').text = '* [#1](http://127.0.0.1/issues/1): [  Bug] Crash ü\n'
        }

        assert run.exitValue == 0, run.output
        assert fields().notes == '* [#1](http://127.0.0.1/issues/1): [  Bug] Crash ü\n'
    }

    @Test
    void 'a wrong token fails the upload'() {
        def run = upload("hockeyApp.token = 'wrong'")

        assert run.exitValue != 0
        assert run.output.contains('free artifact upload failed (Status: 401'), run.output
    }
}
