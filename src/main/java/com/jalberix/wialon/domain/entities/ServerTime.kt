package com.jalberix.wialon.domain.entities

import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Server time in seconds with the user's time zone.
 */
data class ServerTime(val time: Long, val timeZone: SimpleTimeZone?) {

    /**
     * Seconds times 1000: a time of 90 gives 90_000 ms.
     */
    val timeInMs: Long
        get() = time * 1000

    /** The user's time zone, or the device's when the server gave none. */
    val timeZoneOrDefault: TimeZone
        get() = timeZone ?: TimeZone.getDefault()
}
