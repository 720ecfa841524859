/*
 * Stand-in for the Android Gradle plugin's application variant (one product flavor with one build
 * type), holding what AppPlugin sets up for it.
 */
package com.android.build.gradle.api

import org.gradle.api.Task

class ApplicationVariant {
    String name
    String flavorName
    def buildType
    int versionCode
    boolean proguard
    File outputFile
    Task assemble
    Task mergeResources
}
