package com.jalberix.wialon.presentation.map.base.entities

import com.jalberix.wialon.domain.entities.MapCameraPositionDomain

/**
 * Where the map looks: centre, zoom level and bearing in degrees.
 */
data class MapCameraPosition(
    val latitude: Double,
    val longitude: Double,
    val zoom: Float,
    val bearing: Float
)

/**
 * Field-for-field copies both ways, so a round trip keeps latitude, longitude, zoom and bearing
 * unchanged.
 */
fun MapCameraPosition.toDomainModel() = MapCameraPositionDomain(latitude, longitude, zoom, bearing)

fun MapCameraPositionDomain.toPresentationModel() = MapCameraPosition(latitude, longitude, zoom, bearing)
