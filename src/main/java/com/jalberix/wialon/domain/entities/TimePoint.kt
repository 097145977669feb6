package com.jalberix.wialon.domain.entities

/**
 * Start or end point of a trip, parking or event; timeSec is in seconds. A stored notification's
 * point has no place: NaN coordinates.
 */
data class TimePoint(val timeSec: Long, val latitude: Double, val longitude: Double) {

    /**
     * Seconds times 1000: a timeSec of 90 gives 90_000.
     */
    val timeMs: Long
        get() = timeSec * 1000
}
