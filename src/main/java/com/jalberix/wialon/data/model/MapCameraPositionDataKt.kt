/*
 * Maps camera positions both ways between the domain and data layers, copying latitude, longitude,
 * zoom and bearing with no scaling or rounding, so either direction undoes the other.
 */
@file:JvmName("MapCameraPositionDataKt")

package com.jalberix.wialon.data.model

import com.jalberix.wialon.domain.entities.MapCameraPositionDomain

fun MapCameraPositionDomain.toDataModel(): MapCameraPositionData {
    return MapCameraPositionData(
        latitude = latitude, longitude = longitude, zoom = zoom, bearing = bearing
    )
}

fun MapCameraPositionData.toDomainModel(): MapCameraPositionDomain {
    return MapCameraPositionDomain(
        latitude = latitude, longitude = longitude, zoom = zoom, bearing = bearing
    )
}
