/*
 * Before the tests, starts the local issue tracker, takes its API key from the start script's last
 * output line, and posts a project and two issues. Each test tags a fresh git copy at a chosen
 * date and time zone and runs both flavors' release notes tasks. It then checks which issue
 * subjects reach each notes file.
 */
package com.ixbetro.gradle

import org.junit.BeforeClass
import org.junit.Test

class ReleaseNotesTest {

    static String key
    static List<String> subjects = ['First bug', 'Second bug']

    /**
     * Returns only the HTTP status code; every call sends the key, so start() reads it before
     * posting.
     */
    static int post(String path, String json) {
        def cn = new URL("http://127.0.0.1:3300/${path}").openConnection() as HttpURLConnection
        cn.requestMethod = 'POST'
        cn.doOutput = true
        cn.setRequestProperty('Content-Type', 'application/json')
        cn.setRequestProperty('X-Redmine-API-Key', key)
        cn.outputStream.withWriter('UTF-8') { it << json }
        return cn.responseCode
    }

    @BeforeClass
    static void start() {
        def proc = new ProcessBuilder('bash', 'stubs/redmine/start').redirectErrorStream(true).start()
        key = proc.inputStream.readLines().last()
        assert proc.waitFor() == 0
        // the project stays from an earlier run (422), its issues are added each time
        assert post('projects.json', '{"project":{"name":"example","identifier":"example"}}') in [201, 422]
        subjects.each {
            assert post('issues.json', "{\"issue\":{\"project_id\":\"example\",\"tracker_id\":1,\"subject\":\"${it}\"}}") == 201
        }
    }

    /** paid has only a lightweight tag, which has no tagger date */
    static ExampleRun notes(String tagDate, String timeZone = 'UTC') {
        def run = new ExampleRun()
        // TZ goes into the environment of both git and Gradle, so the task's date handling runs in
        // that zone.
        run.env.TZ = timeZone
        run.git(tagDate, 'init')
        run.git(tagDate, 'add', '-A')
        run.git(tagDate, 'commit', '-m', 'example')
        run.git(tagDate, 'tag', '-a', 'free-1.0', '-m', 'release')
        run.git(tagDate, 'tag', 'paid-1.0')
        return run.gradle('releaseNotesFreeRelease', 'releaseNotesPaidRelease', "-PredmineApiKey=${key}")
    }

    static List<String> lines(ExampleRun run, String flavor) {
        run.file("build/release-notes-${flavor}.md").readLines()
    }

    @Test
    void 'a tag older than the issues takes them all, a flavor without a tag too'() {
        def run = notes('2001-01-01T00:00:00')

        assert run.exitValue == 0, run.output
        // Every subject must appear in both files as a linked issue line with its tracker and
        // subject.
        [lines(run, 'free'), lines(run, 'paid')].each { notes ->
            subjects.each { subject ->
                assert notes.any { it ==~ /\* \[#\d+\]\(http:\/\/127.0.0.1:3300\/issues\/\d+\): \[  Bug\] ${subject}/ }
            }
        }
    }

    @Test
    void 'a tag newer than every issue gives no lines'() {
        def run = notes('2099-01-01T00:00:00')

        assert run.exitValue == 0, run.output
        // free's tag is newer than every issue, so nothing is listed; paid, without a dated tag,
        // still lists the issues.
        assert lines(run, 'free').empty
        assert !lines(run, 'paid').empty
    }

    @Test
    void 'issues updated after the tag stay under a time zone ahead of UTC'() {
        // The tag is dated an hour before now in git's epoch-seconds form, so the issues created
        // in start() are newer; at nine hours ahead of UTC, reading that date as local time would
        // put the tag after them.
        def run = notes("@${System.currentTimeMillis().intdiv(1000) - 3600} +0000", 'Asia/Tokyo')

        assert run.exitValue == 0, run.output
        subjects.each { subject -> assert lines(run, 'free').any { it.endsWith("] ${subject}") } }
    }
}
