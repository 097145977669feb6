package com.jalberix.wialon.domain.entities

/**
 * A history event of a unit. type holds the codes of data.model.Event; values below -1 get no map
 * marker. triggerType is set for registered events.
 */
data class UnitEvent(
    val type: Int,
    val from: TimePoint?,
    val to: TimePoint?,
    val timeDiff: Long,
    val triggerType: String? = null
)
