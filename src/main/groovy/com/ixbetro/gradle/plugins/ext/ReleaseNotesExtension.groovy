/*
 * Holds release-notes settings, a git command defaulting to 'git' and a verbose flag, plus a
 * container of named per-flavor entries.
 */
package com.ixbetro.gradle.plugins.ext

import com.ixbetro.gradle.plugins.flavors.ReleaseNotesFlavor
import org.gradle.api.NamedDomainObjectContainer

class ReleaseNotesExtension {
    final NamedDomainObjectContainer<ReleaseNotesFlavor> flavors

    def git = 'git'
    def verbose = true

    ReleaseNotesExtension(NamedDomainObjectContainer<ReleaseNotesFlavor> flavors) {
        this.flavors = flavors
    }

    /**
     * Hands a flavors { } block to the container's configure.
     */
    def flavors(Closure flavor) {
        flavors.configure(flavor)
    }
}
