/*
 * Registers a releaseNotes extension backed by a named container of flavor settings, with a
 * redmine extension nested inside it, and then adds one release-notes task per Android application
 * variant. Tasks are only created if the Android application plugin is already applied when this
 * runs.
 */
package com.ixbetro.gradle.plugins

import com.android.build.gradle.AppExtension
import com.android.build.gradle.AppPlugin
import com.ixbetro.gradle.plugins.ext.RedmineExtension
import com.ixbetro.gradle.plugins.ext.ReleaseNotesExtension
import com.ixbetro.gradle.plugins.flavors.ReleaseNotesFlavor
import com.ixbetro.gradle.plugins.task.ReleaseNotesTask
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Release notes plugin
 *
 */
class ReleaseNotesPlugin implements Plugin<Project> {

    private Project project

    @Override
    void apply(Project project) {
        this.project = project

        // Named container so build scripts can declare flavor blocks by name; it is handed to the
        // extension's constructor.
        def flavors =
                project.container(ReleaseNotesFlavor)

        project.extensions.create('releaseNotes',
                ReleaseNotesExtension, flavors)

        // Since, redmine is an nested extension (project.releaseNotes.redmine),
        // it necessary to register it here manually
        project.releaseNotes.extensions.create(
                'redmine', RedmineExtension)

        if (project.plugins.hasPlugin(AppPlugin)) {
            def android = project.android as AppExtension

            // `all` also fires for variants added later, so a variant named freeDebug yields task
            // releaseNotesFreeDebug with flavor name free.
            android.applicationVariants.all {
                def task = project.tasks.create(
                        "releaseNotes${it.name.capitalize()}",
                        ReleaseNotesTask)

                task.group = 'Release Notes'
                task.description = "Collect '${it.name}' release notes"
                task.flavorName = it.flavorName
            }
        }
    }
}
