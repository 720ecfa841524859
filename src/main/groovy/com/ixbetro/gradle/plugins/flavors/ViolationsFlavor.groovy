/*
 * Holds named settings whose Gradle annotations mark Java sources and a required rules file as
 * inputs, and an optional file as output.
 */
package com.ixbetro.gradle.plugins.flavors

import org.gradle.api.file.FileTree
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile

class ViolationsFlavor {
    final String name

    @InputFiles
    @Optional
    FileTree allJava
    @OutputFile
    @Optional
    File toFile
    @InputFile
    File rules
    /**
     * Untyped, and defaults to Integer.MAX_VALUE, so no int count can exceed it until a smaller
     * value is assigned.
     */
    def maxWarnings = Integer.MAX_VALUE

    ViolationsFlavor(String name) {
        this.name = name
    }
}
