/*
 * Stamps a version label onto an Android app's icon during the build. apply registers a
 * drawVersion extension holding a flavor container and hooks each application variant. For a
 * variant whose flavor name matches a configured flavor, merge-resources is forced to rerun, and
 * afterwards each merged file named as the flavor's icon is rewritten in place by the extension's
 * convert command, sized by its density folder.
 */
package com.ixbetro.gradle.plugins

import com.android.build.gradle.AppExtension
import com.android.build.gradle.AppPlugin
import com.android.build.gradle.api.ApplicationVariant
import com.ixbetro.gradle.plugins.ext.DrawVersionExtension
import com.ixbetro.gradle.plugins.flavors.DrawVersionFlavor
import groovy.io.FileType
import org.gradle.api.Plugin
import org.gradle.api.Project

class ImageMagicPlugin implements Plugin<Project> {
    /**
     * Keyed by density folder name; a folder missing here, such as drawable-xxxhdpi, gets
     * convert's defaults instead.
     */
    static Map<String, String> POINT_SIZE = new HashMap<>()
    static Map<String, String> STROKE_WIDTH = new HashMap<>()
    static Map<String, String> ANNOTATE = new HashMap<>()

    static {
        POINT_SIZE.put('drawable-mdpi', '12')
        POINT_SIZE.put('drawable-hdpi', '16')
        POINT_SIZE.put('drawable-xhdpi', '24')
        POINT_SIZE.put('drawable-xxhdpi', '32')

        STROKE_WIDTH.put('drawable-mdpi', '4')
        STROKE_WIDTH.put('drawable-hdpi', '4')
        STROKE_WIDTH.put('drawable-xhdpi', '6')
        STROKE_WIDTH.put('drawable-xxhdpi', '8')

        ANNOTATE.put('drawable-mdpi', '+2+0')
        ANNOTATE.put('drawable-hdpi', '+2+0')
        ANNOTATE.put('drawable-xhdpi', '+4+0')
        ANNOTATE.put('drawable-xxhdpi', '+4+0')
    }

    private Project project

    @Override
    void apply(Project project) {
        this.project = project

        def flavors = project.container(DrawVersionFlavor)
        project.extensions.create("drawVersion", DrawVersionExtension, flavors)

        // Checked only once at apply time, so the Android application plugin must already be
        // applied or no variant is hooked.
        if (project.plugins.hasPlugin(AppPlugin)) {
            applyAndroidPlugin()
        }

    }

    void applyAndroidPlugin() {
        def android = project.android as AppExtension
        android.applicationVariants.all { ApplicationVariant variant ->
            extendApplicationVariant(variant)
        }

    }

    void extendApplicationVariant(ApplicationVariant variant) {
        def drawVersion = project.drawVersion as DrawVersionExtension

        drawVersion.flavors.each { DrawVersionFlavor dvf ->
            if (dvf.name == variant.flavorName) {
                // Groovy truth sends a null or empty versionName to the fallback, so versionCode
                // 12 gives the label "12".
                def version = dvf.versionName ? dvf.versionName : "${variant.versionCode}"

                // Without this, an up-to-date merge would be skipped and the doLast stamping would
                // not run.
                variant.mergeResources.outputs.upToDateWhen { false }
                // outputDir is resolved against the mergeResources task
                variant.mergeResources.doLast {
                    // The density folder of each match picks the text sizes.
                    outputDir.eachFileRecurse(FileType.FILES) {
                        if (it.name == dvf.iconName) {
                            convert(version, it.absolutePath, it.parentFile.name)
                        }
                    }
                }
            }
        }
    }

    private void convert(String version, String file, String dpi) {
        def drawVersion = project.drawVersion as DrawVersionExtension

        // The label is drawn twice, outlined and then plain on top; drawable-hdpi gives pointsize
        // 16, strokewidth 4 and offset +2+0, while an unknown folder gives 48, 12 and +8+2.
        String[] cmd = [drawVersion.convert, file,
                '-pointsize', POINT_SIZE.get(dpi, '48'),
                '-fill', 'yellow', '-gravity', 'SouthEast',
                '-stroke', '#000A', '-strokewidth', STROKE_WIDTH.get(dpi, '12'),
                '-annotate', ANNOTATE.get(dpi, '+8+2'), version,
                '-stroke', 'none',
                '-annotate', ANNOTATE.get(dpi, '+8+2'), version,
                file]
        project.logger.info(cmd.join(' '))
        // Each element is one argument, so a label or path with spaces stays whole; waiting lets
        // the stamped icon be packed.
        Runtime.runtime.exec(cmd).waitFor()
    }

}
