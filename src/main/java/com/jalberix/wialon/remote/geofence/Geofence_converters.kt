/*
 * Copies remote geofence and group models field by field into data models. The only default is an
 * empty zone id list for a group whose zoneIds is null.
 */
package com.jalberix.wialon.remote.geofence

import com.jalberix.wialon.data.model.GeoFenceData
import com.jalberix.wialon.data.model.GeoFencesGroupData
import com.jalberix.wialon.remote.model.GeoFence
import com.jalberix.wialon.remote.model.GeoFencesGroup

fun toData(geoFences: List<GeoFence>): List<GeoFenceData> = geoFences.map {
    GeoFenceData(it.id, it.resourceId, it.name, it.description, it.type, it.color, it.flags)
}

fun toGeoFencesGroupData(groups: List<GeoFencesGroup>): List<GeoFencesGroupData> = groups.map {
    GeoFencesGroupData(it.id, it.resourceId, it.name, it.description, it.zoneIds ?: emptyList())
}
