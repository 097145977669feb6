package com.jalberix.wialon.domain.entities.geofences

/**
 * A geofence of a resource; used as a map key.
 */
data class GeoFenceDomainEntity(val resourceId: Long, val id: Long, val name: String, val color: Int?)
