package com.jalberix.wialon.domain.entities

/**
 * Geofence
 *
 * @param name geofence name
 * @param color geofence color, might be null
 */
data class GeoFence(val name: String, val color: Int?)
