/*
 * Data-layer layout of a unit card, with its sensors referenced by name.
 */
package com.jalberix.wialon.data.model

data class UnitCardConfigurationData(
    val title: Int, val subtitle: Int, val indicators: List<Int>, val sensors: List<Sensor>, val bottomRow: Int
) {
    data class Sensor(
        val name: String
    )
}
