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

    ExampleRun() {
        FileUtils.copyDirectory(new File('example'), dir)
        FileUtils.deleteDirectory(new File(dir, 'build'))
        FileUtils.deleteDirectory(new File(dir, '.gradle'))
    }

    ExampleRun gradle(String... args) {
        run(['gradle', "-PpluginClasses=${new File('target/classes').absolutePath}"] + args.toList())
    }

    File file(String path) {
        new File(dir, path)
    }

    private ExampleRun run(List command) {
        def proc = new ProcessBuilder(command*.toString()).directory(dir).redirectErrorStream(true).start()
        output = proc.inputStream.text
        exitValue = proc.waitFor()
        return this
    }
}
