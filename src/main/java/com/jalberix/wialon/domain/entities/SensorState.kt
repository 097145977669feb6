/*
 * Read-only sensor display snapshot; unlike Sensor, all fields are non-null, and interval
 * descriptions reuse Sensor.IntervalDescription.
 */
package com.jalberix.wialon.domain.entities

data class SensorState(
        val sensorId: Long,
        val type: String,
        val name: String,
        val value: String,
        val areTextParams: Boolean,
        val intervalDescriptions: List<Sensor.IntervalDescription>,
        val appearInPopup : Boolean
)
