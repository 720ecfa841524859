/*
 * Wraps an HTTP entity so its body is written through a ProgressOutputStream, reporting upload
 * percentages to a Gradle progress logger.
 */
package com.ixbetro.gradle.http

import org.apache.http.HttpEntity
import org.apache.http.entity.HttpEntityWrapper
import org.gradle.internal.logging.progress.ProgressLogger

class ProgressHttpEntity extends HttpEntityWrapper {

    private final ProgressLogger progressLogger

    ProgressHttpEntity(HttpEntity wrapped, ProgressLogger progressLogger) {
        super(wrapped)
        this.progressLogger = progressLogger
    }

    @Override
    void writeTo(OutputStream out) {
        // a stream that already reports progress is not wrapped a second time
        if (out instanceof ProgressOutputStream) {
            wrappedEntity.writeTo(out)
        } else {
            // The total for the percentage is the wrapped entity's content length, read through
            // the wrapper.
            wrappedEntity.writeTo(new ProgressOutputStream(out, progressLogger, contentLength))
        }
    }

}
