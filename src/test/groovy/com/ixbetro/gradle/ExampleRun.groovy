/*
 * Test helper: a copy of example/ in a temporary folder, with its own git repository, on which
 * Gradle and git run as a user runs them there.
 */
package com.ixbetro.gradle

import org.apache.commons.io.FileUtils

class ExampleRun {
    final File dir = File.createTempDir('example', '')
    String output
    int exitValue

    ExampleRun() {
        FileUtils.copyDirectory(new File('example'), dir)
        FileUtils.deleteDirectory(new File(dir, 'build'))
        FileUtils.deleteDirectory(new File(dir, '.gradle'))
    }

    ExampleRun gradle(String... args) {
        run(['gradle', "-PpluginClasses=${new File('target/classes').absolutePath}"] + args.toList(), [:])
    }

    // commits or tags with the given date, so that tags and issues can be ordered in time
    ExampleRun git(Date date, String... args) {
        def env = [GIT_AUTHOR_NAME: 'test', GIT_AUTHOR_EMAIL: 'test@example.com', GIT_COMMITTER_NAME: 'test',
                   GIT_COMMITTER_EMAIL: 'test@example.com', GIT_COMMITTER_DATE: "${date.time.intdiv(1000)} +0000"]
        run(['git'] + args.toList(), env)
    }

    File file(String path) {
        new File(dir, path)
    }

    private ExampleRun run(List command, Map env) {
        def builder = new ProcessBuilder(command*.toString()).directory(dir).redirectErrorStream(true)
        builder.environment().putAll(env)
        def proc = builder.start()
        output = proc.inputStream.text
        exitValue = proc.waitFor()
        return this
    }
}
