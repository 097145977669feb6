package com.jalberix.wialon.presentation.map.base.entities

/**
 * History event types by UnitEvent.type; the first five are the codes of data.model.Event.
 */
enum class EventType(val value: Int) {
    TRIP(1),
    PARKING(2),
    FUELING(3),
    IGNITION(4),
    REGISTERED_EVENT(5),
    THEFT(6),
    SPEEDING(7),
    NOTIFICATION(8),
    TOTAL_REGISTERED_EVENT(9),
    TOTAL(-1);

    companion object {
        /**
         * Null for a code outside this list. TOTAL matches only -1.
         */
        fun fromInt(value: Int) = entries.firstOrNull { it.value == value }
    }
}
