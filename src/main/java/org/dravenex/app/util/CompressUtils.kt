package org.dravenex.app.util

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object CompressUtils {

    /** Un-gzips [data]; an empty array when it is not valid gzip. */
    fun decompress(data: ByteArray): ByteArray = try {
        GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
    } catch (e: Exception) {
        ByteArray(0)
    }
}
