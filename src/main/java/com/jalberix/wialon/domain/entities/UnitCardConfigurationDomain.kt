/*
 * Immutable unit card layout: integer slots for title, subtitle and bottom row, plus indicator
 * codes and named sensors.
 */
package com.jalberix.wialon.domain.entities

data class UnitCardConfigurationDomain(
    val title: Int,
    val subtitle: Int,
    val indicators: List<Int>,
    val sensors: List<Sensor>,
    val bottomRow: Int
) {

    data class Sensor(val name: String)
}
