/*
 * Holds one date's programme list and renders it as guide text, with a formatted date heading when
 * the date parses.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep
import org.dravenex.app.util.DateUtils

@Keep
data class Schedule(
    val date: String,
    val schedule: List<TimeTable>
) {

    override fun toString(): String {
        return "$date\n${
            schedule.joinToString("\n")
        }\n"
    }

    fun toTvGuideText(): String {
        // Each entry becomes one line; an empty list gives the 无节目表 placeholder instead.
        var value = schedule.joinToString("\n") { it.toTimeString() }.ifEmpty { "无节目表" }

        val parsedDate = DateUtils.parse(date, DateUtils.inputFormat())
        if (parsedDate != null) {
            var title = DateUtils.format(parsedDate, DateUtils.outputFormat())
            // An unparseable date or an empty formatted title leaves the text without a heading.
            if (title.isNotEmpty()) {
                title += "节目表：\n"
                value = title + value
            }

            return value
        }

        return value
    }

}
