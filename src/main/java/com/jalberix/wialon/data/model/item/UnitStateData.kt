package com.jalberix.wialon.data.model.item

/**
 * Live state of a unit from the server's state updates; parts that were not sent are null.
 */
data class UnitStateData(
    val trip: TripData? = null,
    val ignition: Boolean? = null,
    val lls: Map<Long, Double?>? = null,
    val sensorStates: List<SensorStateData>? = null
)

/**
 * value is the sensor's reading as text.
 */
data class SensorStateData(val sensorId: Long, val value: String)

/**
 * distance is in metres, as the trip mapper reads it; any field is null when the update did not
 * send it.
 */
data class TripData(
    val from: TripPointData?,
    val to: TripPointData?,
    val state: Int?,
    val maxSpeed: Int?,
    val currSpeed: Int?,
    val avgSpeed: Int?,
    val distance: Double?,
    val odometer: Double?,
    val course: Int?,
    val altitude: Double?
)

/** time in seconds. */
data class TripPointData(val time: Long, val latitude: Double, val longitude: Double)
