package com.jalberix.wialon.domain.entities

/**
 * Recorded video intervals of a unit.
 */
data class VideoTimelineDomain(
    val updateTime: Long,
    val startTime: Long,
    val endTime: Long,
    val timelineSegments: List<Segment>
) {

    /**
     * One recorded interval, from startTime to endTime.
     */
    data class Segment(val startTime: Long, val endTime: Long)
}
