package com.jalberix.wialon.domain.entities.geofences

/**
 * Description and points default to empty, so only ids, name and color are required.
 */
data class GeoFenceDetails(
    val resourceId: Long,
    val id: Long,
    val name: String,
    val color: Int?,
    val description: String = "",
    val points: List<GeoFencePoint> = emptyList()
)

/**
 * A geofence point; radius in metres (a circle is one point with its radius).
 */
data class GeoFencePoint(val latitude: Double, val longitude: Double, val radius: Long)
