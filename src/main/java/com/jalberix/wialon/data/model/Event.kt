package com.jalberix.wialon.data.model

/**
 * History event type codes (UnitEvent.type); presentation's EventType takes the same values.
 */
object Event {
    /**
     * These values must stay equal to presentation's EventType codes; 6 and 7 are not used here.
     */
    const val STATE_TRIP = 1
    const val STATE_PARKING = 2
    const val FUEL_CONSUMPTION = 3
    const val STATE_IGNITION = 4
    const val STATE_REGISTERED_EVENT = 5
    const val NOTIFICATION = 8
}
