/*
 * Holds a time and title, formatted as two display strings.
 */
package org.dravenex.szmjtv.bean.szzd

import androidx.annotation.Keep

@Keep
data class TimeTable(val time: String, val title: String) {
    override fun toString() = "  $time, $title"

    fun toTimeString() = "$time $title"
}
