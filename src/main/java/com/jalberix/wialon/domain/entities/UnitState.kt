package com.jalberix.wialon.domain.entities

/**
 * Current trip or parking of a unit with its sensor values. A unit with no known state gets the
 * all-null default.
 */
data class UnitState(
    val from: TimePoint? = null,
    val to: TimePoint? = null,
    val state: Int? = null,
    val ignition: Boolean? = null,
    val fuelLevel: Map<Long, Double>? = null,
    val maxSpeed: Int? = null,
    val currSpeed: Int? = null,
    val avgSpeed: Int? = null,
    val avgSpeedWithMetrics: String? = null,
    val distance: Int? = null,
    val distanceWithMetrics: String? = null,
    val odometer: Int? = null,
    val course: Int? = null,
    val altitude: Int? = null,
    val serverTime: ServerTime? = null,
    val sensorStates: List<SensorState>? = null
)
