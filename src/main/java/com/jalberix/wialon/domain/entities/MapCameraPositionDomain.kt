/*
 * Immutable map camera state: coordinates, zoom level and bearing as plain numbers.
 */
package com.jalberix.wialon.domain.entities

data class MapCameraPositionDomain(
        val latitude: Double,
        val longitude: Double,
        val zoom: Float,
        val bearing: Float
)
