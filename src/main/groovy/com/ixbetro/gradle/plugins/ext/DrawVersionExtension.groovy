/*
 * Holds version-drawing settings: a convert value defaulting to 'convert' and a named flavor
 * container that build scripts fill through a closure.
 */
package com.ixbetro.gradle.plugins.ext

import com.ixbetro.gradle.plugins.flavors.DrawVersionFlavor
import org.gradle.api.NamedDomainObjectContainer

class DrawVersionExtension {
    String convert = 'convert'

    final NamedDomainObjectContainer<DrawVersionFlavor> flavors

    /**
     * The container is supplied by the caller rather than created here.
     */
    DrawVersionExtension(NamedDomainObjectContainer<DrawVersionFlavor> flavors) {
        this.flavors = flavors
    }

    // Lets the build script configure the flavors container with a closure block
    void flavors(Closure flavor) {
        flavors.configure(flavor)
    }
}
