package com.jalberix.wialon.domain.entities

import java.util.SimpleTimeZone

/**
 * Server time in seconds with the user's time zone.
 */
data class ServerTime(val time: Long, val timeZone: SimpleTimeZone?) {

    val timeInMs: Long
        get() = time * 1000
}
