/*
 * Fetches issues for one project from a Redmine server's JSON API. issues builds the query from
 * the constructor's key and project plus the caller's filters. issuesInternal sends the GET and
 * maps each entry through RedmineIssue.parse, and the list is then trimmed to the exact update
 * time.
 */
package com.ixbetro.gradle.redmine

import com.ixbetro.gradle.KeyValue

import groovy.json.JsonSlurper

import java.text.DateFormat
import java.text.SimpleDateFormat

import org.apache.commons.io.IOUtils
import org.apache.commons.lang.StringUtils

class Redmine {

    /**
     * One formatter per thread, since SimpleDateFormat is not thread-safe; dates are cut at GMT
     * day boundaries.
     */
    private final static ThreadLocal<DateFormat> ISSUE_DATE = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            def format = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.setTimeZone(TimeZone.getTimeZone("GMT"))
            return format
        }
    }

    private final String url
    private final String apiKey
    private final String projectId

    Redmine(String url, String apiKey, String projectId) {
        // Ensures a trailing slash so that appending "issues.json" yields a valid path.
        this.url = url.endsWith('/') ? url : (url + '/')
        this.apiKey = apiKey
        this.projectId = projectId
    }

    private static List<RedmineIssue> issuesInternal(String url, List<KeyValue<String, String>> query) {
        HttpURLConnection cn = new URL(url + '?' + StringUtils.join(query, '&')).openConnection() as HttpURLConnection
        try {
            InputStream is = cn.inputStream
            try {
                List<RedmineIssue> res = new ArrayList<>()
                def json = new JsonSlurper().parse(new InputStreamReader(is))
                // A response without an issues array yields an empty list.
                json.issues?.each { res.add(RedmineIssue.parse(it)) }
                return res
            } finally {
                IOUtils.closeQuietly(is)
            }
        } finally {
            cn.disconnect()
        }
    }

    List<RedmineIssue> issues(Date updatedOn, String trackerId, String statusId, int limit) {
        List<KeyValue<String, String>> query = new ArrayList<>()
        query.add(new KeyValue<String, String>("key", apiKey))
        query.add(new KeyValue<String, String>("project_id", projectId))
        query.add(new KeyValue<String, String>("tracker_id", trackerId))
        query.add(new KeyValue<String, String>("status_id", statusId))
        // The percent-encoded prefix is ">=", so the server filters by whole day only.
        query.add(new KeyValue<String, String>("updated_on", "%3E%3D${ISSUE_DATE.get().format(updatedOn)}"))
        query.add(new KeyValue<String, String>("limit", String.valueOf(limit)))

        // The day-level filter still returns issues updated earlier on that same GMT day, and
        // comparing millisecond timestamps drops them.
        return issuesInternal(url + "issues.json", query).findAll { it.updatedOn.time >= updatedOn.time }
    }

}
