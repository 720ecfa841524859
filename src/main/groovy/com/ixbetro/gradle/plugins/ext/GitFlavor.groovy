/*
 * Lists git tags with their tagger dates, optionally keeping only names that start with a
 * case-insensitive prefix, and picks the last one. tags() runs for-each-ref with the configured
 * executable, splits each line into a name and a date, and parses the date. lastTag() takes the
 * final element of that list.
 */
package com.ixbetro.gradle.plugins.ext

import com.ixbetro.gradle.KeyValue
import com.ixbetro.gradle.git.Git
import org.apache.commons.lang.StringUtils

import java.text.DateFormat
import java.text.SimpleDateFormat

class GitFlavor {
    /**
     * SimpleDateFormat isn't thread-safe, so each thread gets its own instance.
     */
    static final ThreadLocal<DateFormat> TAG_DATE = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy Z", Locale.US)
        }
    }

    String name
    String git = "git"
    String tag

    GitFlavor(String name) {
        this.name = name
    }

    List<KeyValue<String, Date>> tags() {
        Git git = new Git(this.git)
        // Sorting by taggerdate puts the oldest tag first and the newest last.
        List<String> result = git.forEachRef("--format %(refname:short)|%(taggerdate) refs/tags", "--sort=taggerdate")
        List<KeyValue<String, Date>> list = new ArrayList<>(result.size())
        result.each {
            String[] tokens = StringUtils.split(it, "|")
            // keeps every tag when no prefix is set, otherwise only those starting with it (case-insensitive);
            // a lightweight tag has no tagger date and is skipped
            if (tokens.length > 1 && (StringUtils.isEmpty(tag) || tokens[0].toLowerCase().startsWith(tag.toLowerCase()))) {
                list.add(new KeyValue<>(tokens[0], TAG_DATE.get().parse(tokens[1])))
            }
        }
        return list
    }

    KeyValue<String, Date> lastTag() {
        // peekLast gives null when no tag matched.
        return new ArrayDeque<>(tags()).peekLast()
    }
}
