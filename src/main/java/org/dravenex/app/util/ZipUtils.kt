package org.dravenex.app.util

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import java.io.File

object ZipUtils {

    /** Extracts the password-protected archive at [zipPath] into its own directory. */
    @Throws(ZipException::class)
    fun unzip(zipPath: String, password: String) {
        val file = File(zipPath)
        ZipFile(file, password.toCharArray()).use { it.extractAll(file.absoluteFile.parent) }
    }
}
