package org.dravenex.app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date patterns of the programme data: `Schedule.date` is "yyyy-MM-dd", `TimeTable.time` is
 * "HH:mm". Formatting and parsing use the device's time zone.
 */
object DateUtils {

    private const val DATE = "yyyy-MM-dd"
    private const val TIME = "HH:mm"
    private const val DATE_TIME = "$DATE $TIME"
    private const val TIMESTAMP = "yyyy-MM-dd HH:mm:ss"
    private const val TITLE = "M月d日"

    fun datePattern(): String = DATE

    /** Pattern of `Schedule.date`. */
    fun dayPattern(): String = DATE

    /** Pattern of `TimeTable.time`. */
    fun timePattern(): String = TIME

    fun dateTimePattern(): String = DATE_TIME

    /** Pattern in which `Schedule.date` is parsed. */
    fun inputFormat(): String = DATE

    /** Pattern of the title above a day's guide. */
    fun outputFormat(): String = TITLE

    /** Pattern of a day as `Schedule.date` holds it; `format(today())` gives today's day. */
    fun today(): String = DATE

    fun now(): Date = Date()

    /** [date] plus [days] days; a null [date] counts from now. */
    fun addDays(date: Date?, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return calendar.time
    }

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)

    /** Timestamp form, read back by [parse] (String). */
    fun format(date: Date): String = format(date, TIMESTAMP)

    /** The current time in [pattern]. */
    fun format(pattern: String): String = format(Date(), pattern)

    fun formatNow(pattern: String): String = format(Date(), pattern)

    fun formatDate(date: Date, pattern: String): String = format(date, pattern)

    fun formatTime(date: Date): String = format(date, TIME)

    fun parse(text: String, pattern: String): Date? = try {
        SimpleDateFormat(pattern, Locale.US).parse(text)
    } catch (e: ParseException) {
        null
    }

    fun parse(text: String): Date? = parse(text, TIMESTAMP)
}
