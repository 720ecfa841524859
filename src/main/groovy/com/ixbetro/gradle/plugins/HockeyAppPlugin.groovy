/*
 * Creates a 'hockeyApp' extension backed by a container of named flavor configs and, for Android
 * application projects, one upload task per application variant. Each task gets the variant's
 * output file and flavor name, plus a ProGuard mapping path when ProGuard is on, and depends on
 * the variant's assemble task.
 */
package com.ixbetro.gradle.plugins

import com.android.build.gradle.AppExtension
import com.android.build.gradle.AppPlugin
import com.android.build.gradle.api.ApplicationVariant
import com.ixbetro.gradle.plugins.ext.HockeyAppExtension
import com.ixbetro.gradle.plugins.flavors.HockeyAppFlavor
import com.ixbetro.gradle.plugins.task.HockeyAppTask
import org.gradle.api.Plugin
import org.gradle.api.Project

class HockeyAppPlugin implements Plugin<Project> {
    private Project project

    @Override
    void apply(Project project) {
        this.project = project

        def flavors = project.container(HockeyAppFlavor)
        project.extensions.create('hockeyApp', HockeyAppExtension, flavors)

        // Upload tasks are only registered for Android application projects
        if (project.plugins.hasPlugin(AppPlugin)) {
            // The plugin check runs once at apply time, so the Android application plugin must be
            // applied before this one.
            def android = project.android as AppExtension

            // A variant named "freeDebug" yields task "hockeyUploadFreeDebug".
            android.applicationVariants.all { ApplicationVariant variant ->
                def uploadTask = project.tasks.create(
                        "hockeyUpload${variant.name.capitalize()}",
                        HockeyAppTask)

                uploadTask.group = 'HockeyApp'
                uploadTask.description = "Upload '${variant.name}' artifact to HockeyApp"
                uploadTask.apkFile = variant.outputFile
                uploadTask.flavorName = variant.flavorName

                if (variant.proguard) {
                    // Flavor "free" with build type "release" gives
                    // buildDir/proguard/free/release/mapping.txt.
                    uploadTask.proguardMapping = new File(
                            project.buildDir,
                            "proguard/${variant.flavorName}/${variant.buildType.name}/mapping.txt"
                    )
                }

                return uploadTask.dependsOn(variant.assemble)
            }
        }
    }
}
