/*
 * Holds HockeyApp build settings (server address, token, app id and timeout) plus a container of named per-flavor
 * entries.
 */
package com.ixbetro.gradle.plugins.ext

import com.ixbetro.gradle.plugins.flavors.HockeyAppFlavor
import org.gradle.api.NamedDomainObjectContainer

class HockeyAppExtension {
    final NamedDomainObjectContainer<HockeyAppFlavor> flavors

    String url = 'https://rink.hockeyapp.net'
    String token
    String appId
    int timeout = 30 * 1000

    HockeyAppExtension(NamedDomainObjectContainer<HockeyAppFlavor> flavors) {
        this.flavors = flavors
    }

    /**
     * Lets a build script write a flavors { } block, which the container's configure applies to
     * the container.
     */
    def flavors(Closure flavor) {
        flavors.configure(flavor)
    }
}
