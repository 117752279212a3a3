/*
 * Carries one media entry: a title, a keyword, parallel lists of video, image and subtitle
 * strings, and an optional list of durations. Only toString adds behaviour, printing each field
 * under a bracketed label with one list element per line.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep

@Keep
data class ZxMediaItem(
    var title: String,
    var keyword: String,
    val video: MutableList<String>,
    val image: MutableList<String>,
    val subtitle: MutableList<String>,
    val duration: MutableList<Long>?,
) {

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder()
        sb.append("\n---------------\n")
        sb.append("[title] = $title").append("\n")
        sb.append("[keyword] = $keyword").append("\n")
        sb.append("[video] = ").append("\n")
        sb.append(video.joinToString("\n")).append("\n")
        sb.append("[image] = ").append("\n")
        sb.append(image.joinToString("\n")).append("\n")
        sb.append("[subtitle] = ").append("\n")
        sb.append(subtitle.joinToString("\n")).append("\n")
        sb.append("[duration] = ").append("\n")
        // A null duration list is appended as the text null.
        sb.append(duration?.joinToString("\n"))
        return sb.toString()
    }
}
