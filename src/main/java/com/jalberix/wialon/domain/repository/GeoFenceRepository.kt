/*
 * Declares the geofence operations the domain layer calls. They read, create, update, copy and
 * delete single zones and zone groups, each addressed by a resource id plus a zone or group id,
 * and they look up zones at a map point. Update, create and copy take full details and return the
 * lighter entity form. Point lookup is split in two: getGeoFencesByPoint returns nothing and
 * signals completion only through its optional callback.
 */
package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.entities.geofences.GeoFenceDetails
import com.jalberix.wialon.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.wialon.domain.entities.geofences.GeoFencesGroup

@Suppress("TooManyFunctions")
interface GeoFenceRepository {

    fun getGeoFenceDetails(resId: Long, zoneId: Long, loadPoints: Boolean = false): GeoFenceDetails

    /**
     * resId defaults to null, so both list calls may be made with no resource given at all.
     */
    fun getGeoFences(resId: Long? = null): List<GeoFenceDomainEntity>

    fun getGeoFencesGroups(resId: Long? = null): List<GeoFencesGroup>

    fun getGeoFencesGroup(resId: Long, geoFencesGroupId: Long): GeoFencesGroup

    fun updateGeoFence(geoFenceDetails: GeoFenceDetails): GeoFenceDomainEntity

    fun updateGeoFencesGroup(geoFencesGroup: GeoFencesGroup): GeoFencesGroup

    fun createGeoFence(geoFenceDetails: GeoFenceDetails): GeoFenceDomainEntity

    fun createGeoFencesGroup(geoFencesGroup: GeoFencesGroup): GeoFencesGroup

    fun deleteGeoFence(resId: Long, zoneId: Long)

    fun deleteGeoFencesGroup(resId: Long, zoneId: Long)

    /**
     * Like create and update, copy takes a full GeoFenceDetails and returns a
     * GeoFenceDomainEntity.
     */
    fun copyGeoFence(geoFenceDetails: GeoFenceDetails): GeoFenceDomainEntity

    /** The zones found at the point by getGeoFencesByPoint; null when it was not looked up yet. */
    fun getGeoFenceNameByPoint(position: Position): List<Address>?

    fun getGeoFencesByPoint(
        position: Position,
        resZoneIds: List<String>,
        onCompleted: (() -> Unit)? = null
    )

    /**
     * The result maps geofence entities to lists of unit-and-state pairs of the same shape as
     * unitPairs, so callers can show or count units per zone.
     */
    fun resolveZonesForDashboard(
        unitPairs: List<Pair<AppUnit, UnitState>>,
        resZoneIds: List<String>
    ): Map<GeoFenceDomainEntity, List<Pair<AppUnit, UnitState>>>
}
