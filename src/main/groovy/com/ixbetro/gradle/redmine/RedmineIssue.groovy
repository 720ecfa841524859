/*
 * Builds an issue from a parsed Redmine JSON object through the static parse method, then renders
 * it as plain text or as a Markdown list item. Both renderers share one layout: the id, then the
 * tracker padded to five characters, then the subject.
 */
package com.ixbetro.gradle.redmine

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Represents a redmine issue.
 */
public class RedmineIssue {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter; the trailing Z
     * is matched as literal text, and the time is read as UTC.
     */
    private static final ThreadLocal<DateFormat> ISSUE_DATE = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            def format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            format.setTimeZone(TimeZone.getTimeZone("UTC"))
            return format
        }
    }

    long id
    String subject
    String tracker
    String status
    String author
    String assignedTo
    Date updatedOn

    public static RedmineIssue parse(Object json) {
        RedmineIssue issue = new RedmineIssue()
        issue.id = json.id
        issue.subject = json.subject
        // Safe navigation leaves the field null when the nested object is absent.
        issue.status = json.status?.name
        issue.tracker = json.tracker?.name
        issue.author = json.author?.name
        issue.assignedTo = json.assigned_to?.name
        try {
            issue.updatedOn = ISSUE_DATE.get().parse(json.updated_on as String)
        } catch (ParseException ignored) {
            // Unparseable timestamps fall back to the epoch rather than failing the whole issue.
            issue.updatedOn = new Date(0)
        }
        return issue
    }

    /**
     * Return a Redmine issue as a string representation.
     * Format: '[#issueId]: [tracker] subject'.
     *
     * @return a Redmine issue as a string representation.
     */
    @Override
    public String toString() {
        // For example, id 42, tracker "Bug" and subject "Crash" give "[#42]: [  Bug] Crash".
        return String.format("[#%1\$d]: [%2\$5s] %3\$s", id, tracker, subject)
    }

    /**
     * Returns Redmine issue in Markdown clickable format:
     * {@code * [#issueId](redmineUrlissues/issueId): [tracker] subject}
     *
     * @param redmineUrl Redmine url to concat with
     * @return markdown clickable string
     */
    String toMarkdownString(String redmineUrl) {
        // The URL is joined directly to "issues/", so it must end with a slash.
        return String.format("* [#%1\$d](%2\$sissues/%3\$d): [%4\$5s] %5\$s", id,
                redmineUrl, id, tracker, subject)
    }
}
