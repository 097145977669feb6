/*
 * A geofence and a geofence group as loaded from a resource; zoneIds lists the group's member
 * zones.
 */
package com.jalberix.wialon.data.model

data class GeoFenceData(
    val id: Long,
    val resourceId: Long,
    val name: String?,
    val description: String?,
    val type: Int?,
    val color: Int?,
    val flags: Int?
)

data class GeoFencesGroupData(
    val id: Long,
    val resourceId: Long,
    val name: String?,
    val description: String?,
    val zoneIds: List<Long>
)
