/*
 * Wraps text as a multipart string part, declared and encoded as UTF-8 plain text.
 */
package com.ixbetro.gradle.http

import org.apache.http.entity.ContentType
import org.apache.http.entity.mime.MIME
import org.apache.http.entity.mime.content.StringBody

class UtfStringBody extends StringBody {
    UtfStringBody(String text) {
        // The charset is given explicitly, so non-ASCII text is encoded as UTF-8.
        super(text, ContentType.create("text/plain", MIME.UTF8_CHARSET))
    }
}
