/*
 * Uploads a built APK, and a ProGuard mapping file when one is set, to HockeyApp as a single
 * multipart POST. The task action reads the project's hockeyApp extension and takes the token from
 * a project property if the extension has none. It then builds one HTTP client and handles each
 * configured flavor whose name equals flavorName. For each match it fills in missing notes from a
 * file in the build directory, builds the request and its entity, and wraps the entity so upload
 * progress is reported to a Gradle progress logger. Any response status other than 201 fails the
 * build.
 */
package com.ixbetro.gradle.plugins.task

import com.ixbetro.gradle.http.ProgressHttpEntity
import com.ixbetro.gradle.plugins.ext.HockeyAppExtension
import com.ixbetro.gradle.plugins.flavors.HockeyAppFlavor
import org.apache.http.HttpStatus
import org.apache.http.client.HttpClient
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.MultipartEntityBuilder
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.impl.client.HttpClientBuilder
import org.apache.http.util.EntityUtils
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.internal.logging.progress.ProgressLogger
import org.gradle.internal.logging.progress.ProgressLoggerFactory

class HockeyAppTask extends DefaultTask {

    @InputFile
    File apkFile

    String flavorName

    @Optional
    @InputFile
    File proguardMapping

    @TaskAction
    def hockeyUpload() {
        HockeyAppExtension hockeyApp = project.hockeyApp as HockeyAppExtension

        // A token already set in the extension wins. The project property is used only when that
        // token is null or empty, so -PhockeyAppToken=abc with no configured token sends abc in
        // the header.
        if (!hockeyApp.token && project.properties['hockeyAppToken']) {
            hockeyApp.token = project.properties['hockeyAppToken']
        }

        HttpClient httpClient = createClient hockeyApp

        try {
            // Every flavor with a matching name is uploaded, so two flavors sharing a name give two
            // uploads. When no flavor matches, nothing is uploaded and no error is raised.
            hockeyApp.flavors.each {
                if (it.name == flavorName) {
                    // Fall back to release notes from the build directory
                    if (!it.notes) {
                        File releaseNotes = new File(project.buildDir, "release-notes-${flavorName}.md")

                        if (releaseNotes.exists()) {
                            it.notes = releaseNotes.text
                        }
                    }

                    ProgressLogger progressLogger = services.get(ProgressLoggerFactory).newOperation(getClass())
                    progressLogger.start("Upload ${flavorName} artifact to HockeyApp", "Upload to HockeyApp")

                    def request = createRequest(hockeyApp)
                    request.setEntity(new ProgressHttpEntity(createRequestEntity(it), progressLogger))
                    def response = httpClient.execute(request)
                    // Reading the body to its end hands the connection back to the client.
                    EntityUtils.consume(response.entity)
                    // Only 201 counts as success. The exception thrown here ends the loop, so later
                    // matching flavors are not uploaded.
                    if (response.statusLine.statusCode != HttpStatus.SC_CREATED) {
                        throw new IllegalStateException("${flavorName} artifact upload failed" +
                                " (Status: ${response.statusLine.statusCode} ${response.statusLine.reasonPhrase})")
                    }
                    progressLogger.completed("${flavorName} artifact uploaded successfully.", false)
                }
            }
        } finally {
            httpClient.close()
        }
    }

    static def createClient(HockeyAppExtension hockeyApp) {
        RequestConfig.Builder requestBuilder = RequestConfig.custom()
        // The same timeout applies to opening a connection and to obtaining one from the pool. The
        // socket read timeout keeps its default.
        requestBuilder.connectTimeout = hockeyApp.timeout
        requestBuilder.connectionRequestTimeout = hockeyApp.timeout

        HttpClientBuilder builder = HttpClientBuilder.create()
        builder.setDefaultRequestConfig(requestBuilder.build())

        builder.build()
    }

    static def createRequest(HockeyAppExtension hockeyApp) {
        String uploadUrl = "${hockeyApp.url}/api/2/apps/upload"

        // With an appId, the upload targets that app's versions endpoint. Without one, the general
        // upload endpoint is used.
        if (hockeyApp.appId) {
            uploadUrl = "${hockeyApp.url}/api/2/apps/${hockeyApp.appId}/app_versions/upload"
        }

        HttpPost httpPost = new HttpPost(uploadUrl)
        httpPost.addHeader("X-HockeyAppToken", hockeyApp.token)
        return httpPost
    }

    def createRequestEntity(HockeyAppFlavor flavor) {
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create()
        // The APK goes under the part name "ipa" and the mapping under "dsym". The flavor then
        // adds its own parts to the same builder before the entity is built.
        entityBuilder.addPart("ipa", new FileBody(apkFile))

        if (proguardMapping) {
            entityBuilder.addPart("dsym", new FileBody(proguardMapping))
        }

        flavor.decorate(entityBuilder)
        return entityBuilder.build()
    }

}
