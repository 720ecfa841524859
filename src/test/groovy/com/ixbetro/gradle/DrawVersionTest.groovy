/*
 * Builds the free and paid debug variants of the example and checks, for each density folder, that
 * only the free variant's merged launcher icon is altered from the source, and that the free APK
 * packs the altered icon.
 */
package com.ixbetro.gradle

import org.junit.Test

class DrawVersionTest {

    @Test
    void 'the drawVersion flavor gets the version on its packed icons, the other flavor keeps them'() {
        def run = new ExampleRun().gradle('assembleFreeDebug', 'assemblePaidDebug')

        assert run.exitValue == 0, run.output
        ['drawable-hdpi', 'drawable-xhdpi'].each { dpi ->
            def source = run.file("src/main/res/${dpi}/ic_launcher.png").bytes
            def free = run.file("build/intermediates/res/merged/free/debug/${dpi}/ic_launcher.png").bytes
            // Any change counts here; the exact drawing isn't checked.
            assert free != source
            assert run.file("build/intermediates/res/merged/paid/debug/${dpi}/ic_launcher.png").bytes == source
            def apk = new java.util.zip.ZipFile(run.file('build/outputs/apk/freeDebug.apk'))
            assert apk.getInputStream(apk.getEntry("res/${dpi}/ic_launcher.png")).bytes == free
        }
    }
}
