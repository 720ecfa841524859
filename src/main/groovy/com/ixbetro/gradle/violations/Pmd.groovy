/*
 * Runs PMD through Gradle's Ant builder over a flavor's Java sources and writes an XML report. It
 * fails the build when the violation count exceeds the flavor's limit. The count comes back
 * through an Ant project property.
 */
package com.ixbetro.gradle.violations

import com.ixbetro.gradle.plugins.flavors.ViolationsFlavor
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.file.FileCollection

public class Pmd implements ViolationsChecker {
    @Override
    def check(Project project, ViolationsFlavor violation) {
        def ant = project.ant
        // PMD writes the number of found violations into this Ant property, and only when it finds
        // some, so each run starts it at 0
        def failureProperty = 'org.gradle.pmd.violations'
        ant.project.setProperty(failureProperty, '0')

        def configuration = project.configurations.violations

        // The taskdef must come before ant.pmd, or Ant won't recognise the pmd element.
        ant.taskdef(
                name: 'pmd',
                classname: 'net.sourceforge.pmd.ant.PMDTask',
                classpath: configuration.asPath
        )
        ant.pmd(rulesetfiles: violation.rules,
                failOnRuleViolation: false,
                failuresPropertyName: failureProperty
        ) {
            violation.allJava.addToAntBuilder(
                    ant,
                    'fileset',
                    FileCollection.AntType.FileSet
            )
            formatter(type: 'xml', toFile: violation.toFile)
        }

        // With maxWarnings 10, a count of 12 throws and a count of 10 passes.
        if (ant.project.properties[failureProperty]) {
            def warningsCount = ant.project.properties[failureProperty] as int
            if (warningsCount > violation.maxWarnings) {
                throw new GradleException("${violation.name}: Got ${warningsCount} warnings")
            }
        }
    }
}
