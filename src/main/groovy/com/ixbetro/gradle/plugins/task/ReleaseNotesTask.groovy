/*
 * Builds Redmine release notes for one flavor as a Gradle task. It finds the newest git tag whose
 * name starts with the flavor's tag prefix and takes that tag's tagger date as the cutoff. It asks
 * the Redmine extension for the issues after that date and writes each as one markdown line to
 * build/release-notes-<flavor>.md.
 */
package com.ixbetro.gradle.plugins.task

import com.ixbetro.gradle.KeyValue
import com.ixbetro.gradle.git.Git
import com.ixbetro.gradle.plugins.ext.RedmineExtension
import com.ixbetro.gradle.plugins.ext.ReleaseNotesExtension
import com.ixbetro.gradle.redmine.RedmineIssue
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.apache.commons.io.IOUtils
import org.apache.commons.lang.StringUtils
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/**
 * task to collect all issues created or updated on redmine after the last git tag date
 */
class ReleaseNotesTask extends DefaultTask {

	/**
	 * SimpleDateFormat to parse tagger date value
	 */
	final static ThreadLocal<DateFormat> TAG_DATE = new ThreadLocal<DateFormat>() {

		// Each thread gets its own formatter because SimpleDateFormat keeps mutable parse state.
		@Override
		protected DateFormat initialValue() {
			// Locale.US lets the English day and month names in git's tagger date parse under any
			// default locale.
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy Z", Locale.US)
		}

	}

	/**
	 * flavor name to get tag from git and set proper destination file
	 */
	def flavorName = 'main'

	@TaskAction
	def releaseNotes() throws IOException {
		ReleaseNotesExtension releaseNotes = project.releaseNotes as ReleaseNotesExtension

		def git = new Git(releaseNotes.git)
		releaseNotes.flavors.each {
			if (it.name == flavorName) {
				// When the flavor sets no tag, its name serves as the tag prefix.
				Date updatedOn = getLastTag(git, it.tag ? it.tag : it.name)?.value
				if (updatedOn == null) {
					// With no matching tag, the epoch is used as the cutoff, so issues are
					// collected from the beginning.
					updatedOn = new Date(0)
				}

				def redmine = releaseNotes.redmine as RedmineExtension
				// The project property is only a fallback for when the extension has no API key.
				if (!redmine.apiKey && project.properties['redmineApiKey']) {
					redmine.apiKey = project.properties['redmineApiKey']
				}
				logger.info("Collect release notes after: ${updatedOn}")
				// This return only ends the current closure call, so each() still visits the
				// remaining flavors.
				return export(
						new File(project.buildDir, "release-notes-${it.name}.md"),
						redmine.issues(updatedOn),
						redmine.url,
						releaseNotes.verbose
				)
			}
			return null
		}
	}

	/**
	 * exports issues to markdown file
	 * @param file - phicical file to save issues
	 * @param issues - issues data
	 * @param redmineUrl - redmine url used to build issue links
	 * @param verbose - log each exported issue
	 * @return the exported issues
	 */
	def export(File file, List<RedmineIssue> issues, String redmineUrl, boolean verbose) {
		file.getParentFile().mkdirs()
		BufferedWriter writer = new BufferedWriter(new FileWriter(file))
		try {
			// each() returns the list it iterated, so export returns the issues it was given.
			return issues.each {
				writer.write(it.toMarkdownString(redmineUrl)+'\n')
				if (verbose) {
					logger.lifecycle(it.toMarkdownString(redmineUrl))
				}
			}
		} finally {
			IOUtils.closeQuietly(writer)
		}
	}

	/**
	 *
	 * @param git - git utils interface
	 * @param tagName - tag name to find
	 * @return the last tag with its date or null if not found
	 */
	static def getLastTag(Git git, String tagName) {
		List tags = git.forEachRef("--format %(refname:short)|%(taggerdate) refs/tags", "--sort=taggerdate")
		//get latest tag for provided flavor
		if (!tags.empty) {
			// The refs are sorted by ascending tagger date, so scanning from the end finds the
			// newest match first; a lightweight tag has no tagger date and is skipped.
			for (int i = tags.size() - 1; i >= 0; i--) {
				String[] tokens = StringUtils.split(tags[i], "|")
				if (tokens.length > 1 && tokens[0].toLowerCase().startsWith(tagName.toLowerCase())) {
					return new KeyValue<String, Date>(tokens[0], TAG_DATE.get().parse(tokens[1]))
				}
			}
		}
		return null
	}

}
