package com.ixbetro.gradle.plugins.task

import com.ixbetro.gradle.plugins.flavors.ViolationsFlavor
import com.ixbetro.gradle.violations.CheckStyle
import com.ixbetro.gradle.violations.Cpd
import com.ixbetro.gradle.violations.Pmd
import org.gradle.api.DefaultTask
import org.gradle.api.file.FileTree
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction

class CheckViolationsTask extends DefaultTask {

    /**
     * Keyed by flavor name; a flavor whose name matches no key is skipped at the call below.
     */
    final checkers = [
            checkstyle: new CheckStyle(),
            pmd       : new Pmd(),
            cpd       : new Cpd()
    ]

    @InputFiles
    @Optional
    FileTree allJava

    @TaskAction
    def checkViolations() {
        project.violations.each { ViolationsFlavor v ->
            // Fall back to the "<name>Rules" project property when no rules file is set
            if (!v.rules && project.properties["${v.name}Rules"]) {
                v.rules = new File(project.properties["${v.name}Rules"] as String)
            }
            v.allJava = allJava
            // For a flavor named pmd with flavorName free, the report goes to
            // buildDir/pmd-free.xml.
            v.toFile = new File(project.buildDir, "${v.name}-${flavorName}.xml")
            checkers[v.name]?.check(project, v)
        }
    }

    String flavorName
}
