/*
 * Passes each write to the underlying stream, then counts the bytes and logs the percentage of the
 * expected total sent so far.
 */
package com.ixbetro.gradle.http

import groovy.transform.CompileStatic
import org.gradle.internal.logging.progress.ProgressLogger

// compiled statically, so the inherited protected field out is read directly and not by reflection,
// which Java 9 and later refuse for java.io
@CompileStatic
class ProgressOutputStream extends FilterOutputStream {

	private final ProgressLogger progressLogger
	/**
	 * Kept as a double so the percentage division is fractional; for example 512 of 2048 bytes
	 * gives 25.
	 */
	private final double totalBytes
	private long transferredBytes

	ProgressOutputStream(OutputStream outputStream, ProgressLogger progressLogger, long totalBytes) {
		super(outputStream)
		this.progressLogger = progressLogger
		this.totalBytes = totalBytes
	}

	@Override
	void write(byte[] b, int off, int len) {
		out.write(b, off, len)
		transferredBytes += len
		progressLogger.progress("${currentProgress}% uploaded")
	}

	@Override
	void write(int b) {
		out.write(b)
		transferredBytes++
		progressLogger.progress("${currentProgress}% uploaded")
	}

	// share of the total bytes written so far, in percent
	private int getCurrentProgress() {
		(transferredBytes * 100 / totalBytes) as int
	}
}
