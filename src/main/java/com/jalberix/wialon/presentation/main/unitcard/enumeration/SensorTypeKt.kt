/*
 * Finds the SensorType whose type string equals the argument exactly, and returns null if no entry
 * matches.
 */
@file:JvmName("SensorTypeKt")

package com.jalberix.wialon.presentation.main.unitcard.enumeration

fun sensorTypeOf(type: String): SensorType? = SensorType.values().find {
    it.type == type
}
