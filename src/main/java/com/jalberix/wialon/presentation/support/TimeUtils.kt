package com.jalberix.wialon.presentation.support

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates and times shown to the user, in the given time zone and the device's 12/24-hour setting.
 */
object TimeUtils {

    /**
     * In an English locale the 12-hour pattern gives e.g. "3:05 PM" and the 24-hour one "15:05".
     */
    fun timeFormat(context: Context, time: Long, timeZone: TimeZone): String =
        format(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a", time, timeZone)

    /**
     * The zone is set on the format so the date is the one in that zone, not the device's.
     */
    fun dateFormat(context: Context, time: Long, timeZone: TimeZone): String =
        DateFormat.getDateFormat(context).apply { this.timeZone = timeZone }.format(Date(time))

    fun dayMonthFormat(time: Long, timeZone: TimeZone): String = format("d MMM", time, timeZone)

    /**
     * The leading space lets the suffix follow a time directly, e.g. " PM".
     */
    fun getAmPmSuffix(time: Long, timeZone: TimeZone): String = format(" a", time, timeZone)

    /** Today from midnight until now (epoch millis) in the given time zone. */
    fun todayUntilNow(timeZone: TimeZone): Pair<Long, Long> {
        val now = Calendar.getInstance(timeZone)
        // A copy, so now stays the current instant while midnight keeps the same calendar date in
        // the zone.
        val midnight = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return midnight.timeInMillis to now.timeInMillis
    }

    /**
     * A new SimpleDateFormat for each call, because the class is not thread-safe.
     */
    private fun format(pattern: String, time: Long, timeZone: TimeZone): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { this.timeZone = timeZone }.format(Date(time))
}
