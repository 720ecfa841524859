/*
 * Pairs a name, fixed by the constructor, with a tag that stays changeable.
 */
package com.ixbetro.gradle.plugins.flavors

class ReleaseNotesFlavor {
    final String name
    String tag

    ReleaseNotesFlavor(String name) {
        this.name = name
    }
}
