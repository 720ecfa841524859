/*
 * Runs Checkstyle through Gradle's Ant builder over a flavor's Java sources with the flavor's
 * rules file as the configuration and writes an XML report. It fails the build when the number of
 * errors and warnings in that report exceeds the flavor's limit.
 */
package com.ixbetro.gradle.violations

import com.ixbetro.gradle.plugins.flavors.ViolationsFlavor
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.file.FileCollection

public class CheckStyle implements ViolationsChecker {
    @Override
    def check(Project project, ViolationsFlavor violation) {
        def ant = project.ant

        def configuration = project.configurations.violations

        // The taskdef must come before ant.checkstyle, or Ant won't recognise the element.
        ant.taskdef(
                name: 'checkstyle',
                classname: 'com.puppycrawl.tools.checkstyle.CheckStyleTask',
                classpath: configuration.asPath
        )
        ant.checkstyle(config: violation.rules, failOnViolation: false) {
            violation.allJava.addToAntBuilder(
                    ant,
                    'fileset',
                    FileCollection.AntType.FileSet
            )
            formatter(type: 'xml', toFile: violation.toFile)
        }

        // Each error element of the report is one violation, whatever its severity.
        def warningsCount = new XmlSlurper().parse(violation.toFile).file.error.size()
        if (warningsCount > violation.maxWarnings) {
            throw new GradleException("${violation.name}: Got ${warningsCount} warnings")
        }
    }
}
