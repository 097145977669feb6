package com.jalberix.wialon.data.repository.geofence

import com.jalberix.wialon.data.model.GeoFenceData
import com.jalberix.wialon.data.model.GeoFencesGroupData
import com.jalberix.wialon.data.repository.gis.GeoFenceDetailsData

/**
 * Geofences (zones) and their groups, kept in resources on the server. A null resourceId means
 * every resource of the user.
 */
interface GeoFenceRemote {
    /**
     * These carry no shapes; points come only from loadGeoFenceDetails.
     */
    fun loadGeoFences(resourceId: Long?, sid: String): List<GeoFenceData>

    /**
     * Each group names its member zones in zoneIds.
     */
    fun loadGeoFencesGroups(resourceId: Long?, sid: String): List<GeoFencesGroupData>

    /**
     * Points are sent only when loadPoints is true.
     */
    fun loadGeoFenceDetails(resourceId: Long, zoneIds: List<Long>, loadPoints: Boolean, sid: String): List<GeoFenceDetailsData>

    /**
     * The zones of the given resources that hold the point, as resource id to zone ids.
     */
    fun getGeoFencesByPoint(latitude: Double, longitude: Double, resourceIds: List<Long>, sid: String): Map<Long, List<Long>>

    /**
     * callMode is "create", "update" or "delete"; the answer is the stored zone.
     */
    fun updateGeoFence(geoFence: GeoFenceDetailsData, callMode: String, sid: String): GeoFenceDetailsData

    /**
     * callMode takes the same values as for updateGeoFence.
     */
    fun updateGeoFencesGroup(group: GeoFencesGroupData, callMode: String, sid: String): GeoFencesGroupData
}
