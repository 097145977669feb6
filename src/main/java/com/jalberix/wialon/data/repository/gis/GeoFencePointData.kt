package com.jalberix.wialon.data.repository.gis

/**
 * A geofence point: x longitude, y latitude, r radius in metres.
 */
data class GeoFencePointData(val x: Double, val y: Double, val r: Long)
