/*
 * Holds one channel's playlist of resolution variants and its dated schedules, and answers lookups
 * on them. A resolution name becomes a playlist index, and that index becomes a URL. The URL is an
 * empty string when the playlist is null, empty or longer than RESOLUTION_MAX_NUM. The guide
 * methods pick the schedule whose date string equals the formatted date for today or tomorrow and
 * render it with toTvGuideText, or return a fixed placeholder text.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep
import org.dravenex.app.util.DateUtils
import org.dravenex.app.util.Logger

@Keep
data class Xtr(
    val channel: String?,
    val default: Int?,
    val playlist: List<PlayList>?,
    val schedules: List<Schedule>?,
) {

    // Falls back to the first entry when no resolution matches.
    fun getResolutionIndex(resolution: String): Int {
        // A null playlist skips the loop and also yields 0; with duplicate names the first match
        // wins.
        playlist?.forEachIndexed { index, it ->
            if (it.name == resolution) return index
        }
        return 0
    }

    fun getResolutionUrl(index: Int): String {
        return playlist?.takeUnless { it.isEmpty() || it.size > RESOLUTION_MAX_NUM }?.get(index)?.url
            ?: ""
    }

    fun getTodayGuide(): String {
        val today = DateUtils.format(DateUtils.today()).apply {
            Logger.debug("getTodayGuide: $this")
        }
        return schedules?.find {
            it.date == today
        }?.toTvGuideText() ?: "无节目表"
    }

    fun getTomorrowTvGuide(): String {
        val tomorrowStr =
            DateUtils.formatDate(DateUtils.addDays(null, 1), DateUtils.today())
        return schedules?.find {
            it.date == tomorrowStr
        }?.toTvGuideText() ?: "无节目表"
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder()
        sb.append("\n---------------\n")
        sb.append("[channel] = $channel").append("\n")
        sb.append("[default]  = $default").append("\n")
        sb.append("[playlist] = ").append("\n")
        sb.append(playlist?.joinToString("\n")).append("\n")
        sb.append("[content] = ").append("\n")
        sb.append(schedules?.joinToString("\n")).append("\n")
        return sb.toString()
    }

    companion object {
        const val RESOLUTION_MAX_NUM = 4
    }
}
