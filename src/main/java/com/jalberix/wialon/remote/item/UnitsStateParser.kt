/*
 * Converts each unit state in the response into UnitStateData keyed by unit id. Values that are
 * not UnitState are dropped, and a null map gives no states.
 */
package com.jalberix.wialon.remote.item

import com.jalberix.wialon.data.model.item.SensorStateData
import com.jalberix.wialon.data.model.item.TripData
import com.jalberix.wialon.data.model.item.TripPointData
import com.jalberix.wialon.data.model.item.UnitStateData
import com.jalberix.wialon.data.repository.item.UnitsStateEvents
import com.jalberix.wialon.remote.model.Point
import com.jalberix.wialon.remote.model.UnitState

/**
 * Turns parsed unit states into data states; sensor readings whose id is not a number are dropped.
 */
internal object UnitsStateParser {

    fun parse(response: UnitsStateResponse): UnitsStateEvents = UnitsStateEvents(
        response.unitsStates.orEmpty().mapNotNull { (unitId, state) ->
            (state as? UnitState)?.let { unitId to it.toData() }
        }.toMap()
    )

    /**
     * Trip endpoints keep only time, latitude and longitude. Sensor keys are parsed as ids, so
     * "17" gives 17.
     */
    private fun UnitState.toData() = UnitStateData(
        trip = trip?.let {
            TripData(it.from?.toData(), it.to?.toData(), it.state, it.maxSpeed, it.currSpeed, it.avgSpeed,
                it.distance, it.odometer, it.course, it.altitude)
        },
        ignition = ignition,
        lls = lls,
        sensorStates = sensors?.mapNotNull { event -> event.key.toLongOrNull()?.let { SensorStateData(it, event.value) } }
    )

    private fun Point.toData() = TripPointData(time, latitude, longitude)
}
