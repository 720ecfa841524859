/*
 * Test helper: a copy of example/ in a temporary folder, on which Gradle runs as a user runs it
 * there.
 */
package com.ixbetro.gradle

import org.apache.commons.io.FileUtils

class ExampleRun {
    final File dir = File.createTempDir('example', '')
    String output
    int exitValue
    /** added to the environment of every command, such as TZ */
    final Map<String, String> env = [:]

    ExampleRun() {
        FileUtils.copyDirectory(new File('example'), dir)
        FileUtils.deleteDirectory(new File(dir, 'build'))
        FileUtils.deleteDirectory(new File(dir, '.gradle'))
    }

    ExampleRun gradle(String... args) {
        run(['gradle', "-PpluginClasses=${new File('target/classes').absolutePath}"] + args.toList())
    }

    /** git in the copy; an annotated tag takes the given date as its tagger date */
    ExampleRun git(String date, String... args) {
        run(['git', '-c', 'user.name=test', '-c', 'user.email=test@example.org'] + args.toList(),
                [GIT_AUTHOR_DATE: date, GIT_COMMITTER_DATE: date])
    }

    File file(String path) {
        new File(dir, path)
    }

    private ExampleRun run(List command, Map<String, String> env = [:]) {
        def builder = new ProcessBuilder(command*.toString()).directory(dir).redirectErrorStream(true)
        builder.environment().putAll(this.env + env)
        def proc = builder.start()
        output = proc.inputStream.text
        exitValue = proc.waitFor()
        return this
    }
}
