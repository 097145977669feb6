/*
 * Formats the gap between a server time and a unit's last change time as a localized seconds,
 * minutes, hours or days count, and maps an elapsed time in milliseconds to a badge color
 * resource.
 */
package com.jalberix.wialon.presentation.main.units

import android.content.Context
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.support.toStringWithLocale

@Deprecated("")
fun getUnitLastMessageTime(
    context: Context?,
    serverTimeInMills: Long,
    lastChangeTimeInMills: Long
) =
    if (context != null) {
        context.resources.let { res ->
            val interval = (serverTimeInMills - lastChangeTimeInMills).let {
                // A last change later than server time is clamped to zero, so the seconds branch
                // shows zero instead of a negative count.
                if (it < 0) 0L else it
            }

            when {
                // Each branch truncates by integer division, e.g. 90,000 ms falls in the minutes
                // branch and shows 1.
                interval < 60 * 1000L -> String.format(
                    res.getString(R.string.events_interval_seconds),
                    (interval / 1000L).toStringWithLocale()
                )

                interval < 60 * 60 * 1000L -> String.format(
                    res.getString(R.string.events_interval_minutes),
                    (interval / (60 * 1000L)).toStringWithLocale()
                )

                interval < 24 * 60 * 60 * 1000L -> String.format(
                    res.getString(R.string.hours_ago),
                    (interval / (60 * 60 * 1000L)).toStringWithLocale()
                )

                else -> String.format(
                    res.getString(R.string.days_ago),
                    (interval / (24 * 60 * 60 * 1000L)).toStringWithLocale()
                )
            }
        }
    } else {
        ""
    }


@Deprecated("")
fun getUnitLastMessageTimeBackgroundColor(mills: Long ): Int {

    // Bounds are inclusive: exactly 5 minutes stays success, and anything over a day, or any
    // negative input's opposite, falls through accordingly; negative values match the first
    // branch.
    return when {
        mills<=5*60*1000L-> R.color.surface_success_badge
        mills<=60*60*1000L-> R.color.surface_warning_badge
        mills<=24*60*60*1000L-> R.color.surface_critical_badge
        else ->R.color.surface_neutral_badge
    }
}
