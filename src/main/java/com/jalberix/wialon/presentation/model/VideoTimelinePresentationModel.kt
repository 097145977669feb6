/*
 * A unit's video timeline with its update time, overall start and end, and recorded segments,
 * Serializable for UnitModel's parcel.
 */
package com.jalberix.wialon.presentation.model

import java.io.Serializable

data class VideoTimelinePresentationModel(
    val updateTime: Long,
    val startTime: Long,
    val endTime: Long,
    val segments: List<TimelinePresentation>
) : Serializable

data class TimelinePresentation(val startTime: Long, val endTime: Long) : Serializable
