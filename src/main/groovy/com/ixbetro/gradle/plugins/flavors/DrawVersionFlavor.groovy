/*
 * Holds one flavor's settings for drawing a version label onto a launcher icon, plus static lookup
 * tables that give font point size, stroke width and annotate offset as strings keyed by drawable
 * density folder. Instance fields name the flavor, the icon file and the version text.
 */
package com.ixbetro.gradle.plugins.flavors

/**
 * Параметры создания версии на иконку.
 */
class DrawVersionFlavor {
    /**
     * Only the mdpi, hdpi, xhdpi and xxhdpi folders have entries in these maps, so any other
     * folder key gets null from all three.
     */
    static Map<String, String> POINT_SIZE = new HashMap()

    static Map<String, String> STROKE_WIDTH = new HashMap()

    static Map<String, String> ANNOTATE = new HashMap()

    static {
        POINT_SIZE.put('drawable-mdpi', '12')
        POINT_SIZE.put('drawable-hdpi', '16')
        POINT_SIZE.put('drawable-xhdpi', '24')
        POINT_SIZE.put('drawable-xxhdpi', '32')

        STROKE_WIDTH.put('drawable-mdpi', '4')
        STROKE_WIDTH.put('drawable-hdpi', '4')
        STROKE_WIDTH.put('drawable-xhdpi', '6')
        STROKE_WIDTH.put('drawable-xxhdpi', '8')

        // Offsets are in "+x+0" form: +2 for mdpi and hdpi, +4 for the two denser folders.
        ANNOTATE.put('drawable-mdpi', '+2+0')
        ANNOTATE.put('drawable-hdpi', '+2+0')
        ANNOTATE.put('drawable-xhdpi', '+4+0')
        ANNOTATE.put('drawable-xxhdpi', '+4+0')
    }

    final String name
    String iconName = "ic_launcher.png"
    String versionName

    DrawVersionFlavor(String name) {
        this.name = name
    }
}
