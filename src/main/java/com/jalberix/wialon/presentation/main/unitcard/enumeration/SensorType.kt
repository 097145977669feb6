/*
 * Maps each sensor type string to the drawable that shows it, with a second drawable for a
 * disabled state on one entry only. The type strings are also the keys that sensorTypeOf matches
 * against. Only ENGINE_IGNITION_SENSOR sets disabledDrawableRes, so code that reads it must handle
 * null for every other entry.
 */
package com.jalberix.wialon.presentation.main.unitcard.enumeration

import androidx.annotation.DrawableRes
import com.jalberix.wialon.R

/**
 * Every type string here is distinct, and it must stay that way because sensorTypeOf returns the
 * first entry whose string matches. Matching is exact and case-sensitive, so "Mileage" or "mileage
 * " finds nothing.
 */
enum class SensorType(val type: String, @DrawableRes val drawableRes: Int, @DrawableRes val disabledDrawableRes: Int? = null) {
    MILEAGE_SENSOR("mileage", R.drawable.ic_sensor_type_mileage),
    RELATIVE_ODOMETER("odometer", R.drawable.ic_sensor_type_odometer),
    /**
     * This is the single entry with both drawables: the enabled one comes second and the disabled
     * one third.
     */
    ENGINE_IGNITION_SENSOR("engine operation", R.drawable.ic_sensor_type_engine_operation_enabled, R.drawable.ic_sensor_type_engine_operation_disabled),
    ALARM_TRIGGER("alarm trigger", R.drawable.ic_sensor_type_alarm_trigger),
    PRIVATE_MODE("private mode", R.drawable.ic_sensor_type_private_mode),
    REALTIME_MOTION_SENSOR("real-time motion sensor", R.drawable.ic_sensor_type_realtime_motion_sensor),
    CUSTOM_DIGITAL_SENSOR("digital", R.drawable.ic_sensor_type_digital),
    VOLTAGE_SENSOR("voltage", R.drawable.ic_sensor_type_voltage),
    WEIGHT_SENSOR("weight", R.drawable.ic_sensor_type_weight),
    ACCELEROMETER("accelerometer", R.drawable.ic_sensor_type_accelerometer),
    TEMPERATURE_SENSOR("temperature", R.drawable.ic_sensor_type_temperature),
    TEMPERATURE_COEFFICIENT("temperature coefficient", R.drawable.ic_sensor_type_temperature_coefficient),
    ENGINE_RPM_SENSOR("engine rpm", R.drawable.ic_sensor_type_engine_rpm),
    ENGINE_EFFICIENCY_SENSOR("engine efficiency", R.drawable.ic_sensor_type_engine_efficiency),
    ABSOLUTE_ENGINE_HOURS("engine hours", R.drawable.ic_sensor_type_engine_hours),
    RELATIVE_ENGINE_HOURS("relative engine hours", R.drawable.ic_sensor_type_relative_engine_hours),
    IMPULSE_FUEL_CONSUMPTION_SENSOR("impulse fuel consumption", R.drawable.ic_sensor_type_impulse_fuel_consumption),
    ABSOLUTE_FUEL_CONSUMPTION_SENSOR("absolute fuel consumption", R.drawable.ic_sensor_type_absolute_fuel_consumption),
    INSTANT_FUEL_CONSUMPTION_SENSOR("instant fuel consumption", R.drawable.ic_sensor_type_instant_fuel_consumption),
    FUEL_LEVEL_SENSOR("fuel level", R.drawable.ic_sensor_type_fuel_level),
    IMPULSE_FUEL_LEVEL_SENSOR("fuel level impulse sensor", R.drawable.ic_sensor_type_fuel_level_impulse_sensor),
    COUNTER_SENSOR("counter", R.drawable.ic_sensor_type_counter),
    CUSTOM_SENSOR("custom", R.drawable.ic_sensor_type_custom),
    DRIVER_ASSIGNMENT("driver", R.drawable.ic_sensor_type_driver),
    TRAILER_ASSIGNMENT("trailer", R.drawable.ic_sensor_type_trailer),
    /**
     * A lookup by the entry name fails here because the type string is "tag", so only "tag"
     * resolves to this entry.
     */
    PASSANGER_SENSOR("tag", R.drawable.ic_sensor_type_tag)
}
