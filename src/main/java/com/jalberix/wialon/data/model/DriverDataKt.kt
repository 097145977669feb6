/*
 * Converts data-layer driver records into domain Driver entities, copying each field unchanged,
 * and Java callers see these functions as static methods of DriverDataKt.
 */
@file:JvmName("DriverDataKt")

package com.jalberix.wialon.data.model

import com.jalberix.wialon.domain.entities.Driver

fun List<DriverData>.toDomainModels(): List<Driver> {
    return this.map {
        it.toDomainModel()
    }
}

fun DriverData.toDomainModel(): Driver {
    return Driver(
        id = id,
        name = name,
        phone = phone,
        boundUnitId = boundUnitId,
        resourceId = resourceId
    )
}
