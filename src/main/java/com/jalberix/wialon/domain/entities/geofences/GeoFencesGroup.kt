/*
 * A geofence group of a resource, listing the ids of its zones.
 */
package com.jalberix.wialon.domain.entities.geofences

data class GeoFencesGroup(val resourceId: Long, val id: Long, val name: String, val zoneIds: List<Long>)
