package com.jalberix.wialon.data.repository.history

import com.jalberix.wialon.data.model.Event
import com.jalberix.wialon.domain.entities.UnitEvent

// Returns true for events that should be dropped as lying outside the given day.
internal class OutOfDayEventPredicate(private val dayStart: Long, private val dayEnd: Long) : (UnitEvent) -> Boolean {
    override fun invoke(event: UnitEvent): Boolean {

        // A missing start counts as 0 seconds and a missing end as never, so neither drops the
        // event by itself.
        val from = event.from?.timeSec ?: 0L
        val to = event.to?.timeSec ?: Long.MAX_VALUE
        val timeDiff = event.timeDiff
        // Events whose timeDiff falls outside the day are dropped, except trips, parkings, fuel
        // consumption, ignition and registered events, which are kept by this test alone.
        val inDay = timeDiff in dayStart..dayEnd
        val outOfDay = !inDay
                && event.type != Event.STATE_TRIP
                && event.type != Event.STATE_PARKING
                && event.type != Event.FUEL_CONSUMPTION
                && event.type != Event.STATE_IGNITION
                && event.type != Event.STATE_REGISTERED_EVENT

        // Intervals that start at or after dayEnd or end at or before dayStart are dropped for
        // every type.
        return from >= dayEnd || to <= dayStart || outOfDay
    }
}
