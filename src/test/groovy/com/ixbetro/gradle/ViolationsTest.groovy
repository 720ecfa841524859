/*
 * Runs checkViolationsFreeDebug once on the example for the report-count tests. Fresh copies with
 * an edited build.gradle then check the maxWarnings limit, the fallback to a rules file named by a
 * project property, and that one variant's failure doesn't stop another.
 */
package com.ixbetro.gradle

import org.junit.BeforeClass
import org.junit.Test

class ViolationsTest {

    static ExampleRun example

    @BeforeClass
    static void check() {
        // Must succeed, so the example's limits admit its own warnings; the report tests only read
        // what this run wrote.
        example = new ExampleRun().gradle('checkViolationsFreeDebug')
        assert example.exitValue == 0, example.output
    }

    static report(ExampleRun run, String name) {
        new XmlSlurper().parse(run.file("build/${name}-free.xml"))
    }

    @Test
    void 'checkstyle reports the unused import, the magic numbers and the empty block'() {
        assert report(example, 'checkstyle').file.error.size() == 4
    }

    @Test
    void 'pmd reports the unused variable and the empty catch block'() {
        assert report(example, 'pmd').file.violation.size() == 2
    }

    @Test
    void 'cpd reports the block duplicated between the two classes'() {
        assert report(example, 'cpd').duplication.size() == 1
    }

    @Test
    void 'more warnings than maxWarnings fail the build'() {
        def run = new ExampleRun()
        run.file('build.gradle') << '\nviolations.checkstyle.maxWarnings = 3\n'

        run.gradle('checkViolationsFreeDebug')
        assert run.exitValue != 0
        assert run.output.contains('checkstyle: Got 4 warnings'), run.output
    }

    @Test
    void 'a flavor without rules takes the rules file of its project property'() {
        def run = new ExampleRun()
        run.file('build.gradle') << '\nviolations.pmd.rules = null\n'
        // Dropping each line that mentions UnusedLocalVariable leaves rules that only report the
        // empty catch block.
        run.file('empty.xml').text = run.file('config/pmd.xml').text.replaceAll(/.*UnusedLocalVariable.*/, '')

        run.gradle('checkViolationsFreeDebug', '-PpmdRules=empty.xml')
        assert run.exitValue == 0, run.output
        assert report(run, 'pmd').file.violation*.@rule*.text() == ['EmptyCatchBlock']
    }

    @Test
    void 'a variant without pmd violations passes after one with violations failed'() {
        def run = new ExampleRun()
        // With a limit of 0, free fails on its two pmd violations, while paid scans a tree
        // matching no file; --continue lets paid run anyway.
        run.file('build.gradle') << '''
violations.pmd.maxWarnings = 0
gradle.projectsEvaluated { checkViolationsPaidDebug.allJava = fileTree('src/main/java') { include 'none' } }
'''

        run.gradle('checkViolationsFreeDebug', 'checkViolationsPaidDebug', '--continue')
        // Gradle names a failed task in its error output, so only free appears.
        assert run.output.contains("task ':checkViolationsFreeDebug'"), run.output
        assert !run.output.contains("task ':checkViolationsPaidDebug'"), run.output
    }
}
