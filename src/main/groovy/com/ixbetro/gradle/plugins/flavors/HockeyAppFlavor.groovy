/*
 * Holds one flavor's HockeyApp upload options and writes them as UTF string parts onto a multipart
 * request builder. The constructor sets defaults for release type, notify, notes type and status,
 * while notes and tags start unset. decorate adds each option that has a value under its HockeyApp
 * form field name.
 */
package com.ixbetro.gradle.plugins.flavors

import com.ixbetro.gradle.http.UtfStringBody
import org.apache.commons.lang.StringUtils
import org.apache.http.entity.mime.MultipartEntityBuilder

/**
 * Класс дополнительных параметров для hockeyApp в продуктовом флейворе,
 * через который будет происходить заливка на hockeyapp.
 */
class HockeyAppFlavor {
    final name

    String releaseType
    String notifyTesters
    String notesType
    String notes
    String downloadStatus

    def tags = []

    HockeyAppFlavor(name) {
        this.name = name
        releaseType = '0'
        notifyTesters = '1'
        notesType = '1'
        downloadStatus = '2'
    }

    def decorate(MultipartEntityBuilder entityBuilder) {
        // Groovy truth skips null and empty strings, so setting a field to '' leaves its part out.
        if (notifyTesters) {
            entityBuilder.addPart('notify', new UtfStringBody(notifyTesters))
        }
        if (notesType) {
            entityBuilder.addPart('notes_type', new UtfStringBody(notesType))
        }
        if (notes) {
            entityBuilder.addPart('notes', new UtfStringBody(notes))
        }
        if (downloadStatus) {
            entityBuilder.addPart('status', new UtfStringBody(downloadStatus))
        }
        if (releaseType) {
            entityBuilder.addPart('release_type', new UtfStringBody(releaseType))
        }
        // Tags are joined with commas, so ['qa', 'beta'] is sent as "qa,beta"; the builder is
        // returned only in this branch.
        if (!tags.empty) {
            return entityBuilder.addPart(
                    'tags', new UtfStringBody(StringUtils.join(tags, ',')))
        }
        return null
    }
}
