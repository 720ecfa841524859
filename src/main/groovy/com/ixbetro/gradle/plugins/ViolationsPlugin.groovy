package com.ixbetro.gradle.plugins

import com.android.build.gradle.AppExtension
import com.android.build.gradle.AppPlugin
import com.android.build.gradle.api.ApplicationVariant
import com.ixbetro.gradle.plugins.flavors.ViolationsFlavor
import com.ixbetro.gradle.plugins.task.CheckViolationsTask
import org.gradle.api.Plugin
import org.gradle.api.Project

class ViolationsPlugin implements Plugin<Project> {
    private Project project

    @Override
    void apply(Project project) {
        this.project = project

        def violationsContainer = project.container(ViolationsFlavor)
        project.extensions.violations = violationsContainer

        applyConfigurations()
        // Checked once, during apply, so only an Android plugin applied earlier is seen.
        if (project.plugins.hasPlugin(AppPlugin)) {
            applyAndroidPlugin()
        }
    }

    def applyConfigurations() {
        project.configurations.create('violations').with {
            visible = false
            transitive = true
        }
        def violations = project.configurations['violations']

        /**
         * Provide default dependencies for violations.
         */
        violations.incoming.beforeResolve {
            // Defaults are added just before first resolution and only when the build declared
            // nothing, so any declared dependency replaces both.
            if (violations.dependencies.empty) {
                violations.dependencies.add project.dependencies.create('com.puppycrawl.tools:checkstyle:5.+')
                violations.dependencies.add project.dependencies.create('net.sourceforge.pmd:pmd:5.1.+')
            }
        }
    }

    def applyAndroidPlugin() {
        def android = project.android as AppExtension

        // all also fires for variants added later; variant `freeDebug` yields task
        // `checkViolationsFreeDebug`.
        android.applicationVariants.all { ApplicationVariant variant ->
            def task = project.tasks.create("checkViolations${variant.name.capitalize()}", CheckViolationsTask)

            task.group       = 'Static analyzing'
            task.description = "Check '${variant.name}' violations"
            task.flavorName  = variant.flavorName
            // Every variant's task receives the main source set's Java files, not variant-specific
            // ones.
            task.allJava     = android.sourceSets.main.allJava

            // Running assemble first means the variant is built before it is checked.
            task.dependsOn(variant.assemble)
        }
    }
}
