/*
 * Stand-in for the Android Gradle plugin ('com.android.application'), which doesn't run here
 * without an Android SDK. It creates the 'android' extension and, once the project is evaluated,
 * one application variant per product flavor and build type: a task that copies src/main/res to
 * the variant's merged resources, and an assemble task that packs src/main and those resources
 * into build/outputs/apk/<variant>.apk and, with minifyEnabled, writes a ProGuard mapping file.
 */
package com.android.build.gradle

import com.android.build.gradle.api.ApplicationVariant
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.bundling.Zip

class AppPlugin implements Plugin<Project> {

    @Override
    void apply(Project project) {
        AppExtension android = project.extensions.create('android', AppExtension, project)

        project.afterEvaluate {
            android.productFlavors.each { flavor ->
                android.buildTypes.each { buildType ->
                    android.applicationVariants.add(createVariant(project, android, flavor.name, buildType))
                }
            }
        }
    }

    private static ApplicationVariant createVariant(Project project, AppExtension android, String flavorName,
                                                    BuildType buildType) {
        def variant = new ApplicationVariant(name: flavorName + buildType.name.capitalize(), flavorName: flavorName,
                buildType: buildType, versionCode: android.defaultConfig.versionCode,
                proguard: buildType.minifyEnabled)
        def suffix = variant.name.capitalize()
        def resDir = new File(project.buildDir, "intermediates/res/merged/${flavorName}/${buildType.name}")

        variant.mergeResources = project.tasks.create("merge${suffix}Resources", Copy) {
            from 'src/main/res'
            into resDir
        }
        variant.mergeResources.ext.outputDir = resDir

        variant.outputFile = new File(project.buildDir, "outputs/apk/${variant.name}.apk")
        variant.assemble = project.tasks.create("assemble${suffix}", Zip) {
            from('src/main') { exclude 'res/**' }
            from(variant.mergeResources) { into 'res' }
            destinationDir = variant.outputFile.parentFile
            archiveName = variant.outputFile.name
        }
        if (variant.proguard) {
            def mapping = new File(project.buildDir, "proguard/${flavorName}/${buildType.name}/mapping.txt")
            variant.assemble.outputs.file(mapping)
            variant.assemble.doLast {
                // one "class -> obfuscated name" line per source class, as ProGuard maps them
                def lines = []
                android.sourceSets.main.allJava.visit {
                    if (!it.directory) {
                        lines << "${(it.relativePath.pathString - '.java').replace('/', '.')} -> a${lines.size()}:"
                    }
                }
                mapping.text = lines.join('\n') + '\n'
            }
        }
        return variant
    }
}
