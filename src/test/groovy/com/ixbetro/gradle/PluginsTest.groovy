/*
 * Lists all tasks of the example and checks that each flavor and build type pair shows
 * hockeyUpload, releaseNotes and checkViolations tasks with a description.
 */
package com.ixbetro.gradle

import org.junit.Test

class PluginsTest {

    @Test
    void 'the example lists the tasks of the plugins for each variant'() {
        def run = new ExampleRun().gradle('tasks', '--all')

        assert run.exitValue == 0, run.output
        ['FreeDebug', 'FreeRelease', 'PaidDebug', 'PaidRelease'].each { variant ->
            ['hockeyUpload', 'releaseNotes', 'checkViolations'].each {
                assert run.output.contains("${it}${variant} - "), run.output
            }
        }
    }
}
