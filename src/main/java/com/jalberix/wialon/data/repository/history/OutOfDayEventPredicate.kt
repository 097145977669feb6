package com.jalberix.wialon.data.repository.history

import com.jalberix.wialon.data.model.Event
import com.jalberix.wialon.domain.entities.UnitEvent

// Returns true for events that should be dropped as lying outside the given day.
internal class OutOfDayEventPredicate(private val dayStart: Long, private val dayEnd: Long) : (UnitEvent) -> Boolean {
    override fun invoke(it: UnitEvent): Boolean {

        // A missing start counts as 0 seconds, which is never at or after dayEnd for a positive
        // day bound.
        val from = it.from?.timeSec ?: 0L
        val to = it.to?.timeSec ?: 0L
        val timeDiff = it.timeDiff
        // Events whose timeDiff falls outside the day are dropped, except trips, parkings, fuel
        // consumption, ignition and registered events, which are kept by this test alone.
        val inDay = timeDiff in dayStart..dayEnd
        val outOfDay = !inDay
                && it.type != Event.STATE_TRIP
                && it.type != Event.STATE_PARKING
                && it.type != Event.FUEL_CONSUMPTION
                && it.type != Event.STATE_IGNITION
                && it.type != Event.STATE_REGISTERED_EVENT

        // Intervals that start at or after dayEnd or end at or before dayStart are dropped for
        // every type.
        return from >= dayEnd || to <= dayStart || outOfDay
    }
}
