/*
 * Converts unit card configurations both ways between the data and domain layers, passing title,
 * subtitle, indicators and bottomRow through as they are.
 */
@file:JvmName("UnitCardConfigurationDataKt")

package com.jalberix.wialon.data.model

import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain

fun UnitCardConfigurationData.toDomainModel(): UnitCardConfigurationDomain {
    return UnitCardConfigurationDomain(
        title = title, subtitle = subtitle, indicators = indicators, sensors = sensors.map {
            UnitCardConfigurationDomain.Sensor(
                name = it.name
            )
        }, bottomRow = bottomRow
    )
}

fun UnitCardConfigurationDomain.toDataModel(): UnitCardConfigurationData {
    return UnitCardConfigurationData(
        title = title, subtitle = subtitle, indicators = indicators, sensors = sensors.map {
            UnitCardConfigurationData.Sensor(
                name = it.name
            )
        }, bottomRow = bottomRow
    )
}
