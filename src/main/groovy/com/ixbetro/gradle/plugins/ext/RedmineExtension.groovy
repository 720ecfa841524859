/*
 * Keeps Redmine connection and filter settings, and fetches issues for a given update date through
 * a fresh Redmine client on every call.
 */
package com.ixbetro.gradle.plugins.ext

import com.ixbetro.gradle.redmine.Redmine
import com.ixbetro.gradle.redmine.RedmineIssue

class RedmineExtension {
    String url
    String apiKey
    String projectId
    String trackerId
    String statusId
    int limit = 100

    List<RedmineIssue> issues(Date updatedOn) {
        // Settings are read at call time, so later changes apply.
        new Redmine(url, apiKey, projectId).issues(updatedOn, trackerId, statusId, limit)
    }
}
