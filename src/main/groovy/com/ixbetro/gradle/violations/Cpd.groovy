/*
 * Runs PMD's copy/paste detector through Gradle's Ant builder over a flavor's Java sources and
 * writes an XML report. It fails the build when the number of duplications in that report exceeds
 * the flavor's limit.
 */
package com.ixbetro.gradle.violations

import com.ixbetro.gradle.plugins.flavors.ViolationsFlavor
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.file.FileCollection

public class Cpd implements ViolationsChecker {
    /**
     * A block counts as duplicated from this many equal tokens on; the flavor has no setting for it.
     */
    static final int MINIMUM_TOKEN_COUNT = 100

    @Override
    def check(Project project, ViolationsFlavor violation) {
        def ant = project.ant

        def configuration = project.configurations.violations

        // The taskdef must come before ant.cpd, or Ant won't recognise the cpd element.
        ant.taskdef(
                name: 'cpd',
                classname: 'net.sourceforge.pmd.cpd.CPDTask',
                classpath: configuration.asPath
        )
        ant.cpd(minimumTokenCount: MINIMUM_TOKEN_COUNT,
                format: 'xml',
                language: 'java',
                outputFile: violation.toFile
        ) {
            violation.allJava.addToAntBuilder(
                    ant,
                    'fileset',
                    FileCollection.AntType.FileSet
            )
        }

        def warningsCount = new XmlSlurper().parse(violation.toFile).duplication.size()
        if (warningsCount > violation.maxWarnings) {
            throw new GradleException("${violation.name}: Got ${warningsCount} warnings")
        }
    }
}
