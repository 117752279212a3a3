package org.dravenex.app.util

import java.util.Locale

object ApkUtils {

    /**
     * The extension of the last path segment with its dot, lower-case (".mp3"); "" when there is
     * none. A query string or fragment is ignored.
     */
    fun getFileExtension(path: String): String {
        val name = path.substringBefore('#').substringBefore('?').substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot < 0 || dot == name.length - 1) "" else name.substring(dot).lowercase(Locale.ROOT)
    }
}
