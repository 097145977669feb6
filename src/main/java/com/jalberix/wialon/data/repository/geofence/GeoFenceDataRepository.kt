/*
 * Serves the domain geofence calls by sending each one to GeoFenceRemote with the current session
 * id, and maps data models to domain entities and back. Zones and groups are created, updated and
 * deleted through the remote update calls with a call-mode string; a copy is just a create. A
 * point lookup first asks the server which zones of the given resources hold the point. It then
 * loads those zones' details, or matches them against the full zone list.
 */
package com.jalberix.wialon.data.repository.geofence

import com.jalberix.wialon.data.model.GeoFenceData
import com.jalberix.wialon.data.model.GeoFencesGroupData
import com.jalberix.wialon.data.repository.gis.GeoFenceDetailsData
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.entities.geofences.GeoFenceDetails
import com.jalberix.wialon.domain.entities.geofences.GeoFenceDomainEntity
import com.jalberix.wialon.domain.entities.geofences.GeoFencePoint
import com.jalberix.wialon.domain.entities.geofences.GeoFencesGroup
import com.jalberix.wialon.domain.repository.GeoFenceRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Geofences over GeoFenceRemote. The zones found at a point by getGeoFencesByPoint are kept in
 * memory (an empty list when there are none) and read back by getGeoFenceNameByPoint, which gives
 * null for a point not looked up yet; resZoneIds are resource ids.
 */
class GeoFenceDataRepository @Inject constructor(
    private val sessionLocal: SessionLocal,
    private val geoFenceRemote: GeoFenceRemote
) : GeoFenceRepository {

    /**
     * Keyed by the exact latitude and longitude, so points that differ in any digit are separate
     * entries; nothing in this class removes entries.
     */
    private val namesByPoint = ConcurrentHashMap<Pair<Double, Double>, List<Address>>()
    /**
     * Read on every use, so each call sends whatever session id is current at that moment.
     */
    private val sid get() = sessionLocal.sid

    /**
     * Asks for a single zone and takes the first answer; an empty answer makes first() throw
     * NoSuchElementException.
     */
    override fun getGeoFenceDetails(resId: Long, zoneId: Long, loadPoints: Boolean) =
        geoFenceRemote.loadGeoFenceDetails(resId, listOf(zoneId), loadPoints, sid).first().toDomain()

    /**
     * A null resId loads the zones of every resource of the user.
     */
    override fun getGeoFences(resId: Long?) = geoFenceRemote.loadGeoFences(resId, sid).map { it.toDomain() }

    override fun getGeoFencesGroups(resId: Long?) = geoFenceRemote.loadGeoFencesGroups(resId, sid).map { it.toDomain() }

    /**
     * Loads all groups of the resource and picks the one with the matching id; no match throws
     * NoSuchElementException.
     */
    override fun getGeoFencesGroup(resId: Long, geoFencesGroupId: Long) =
        getGeoFencesGroups(resId).first { it.id == geoFencesGroupId }

    /**
     * Update and create differ only in the call mode sent to the server.
     */
    override fun updateGeoFence(geoFenceDetails: GeoFenceDetails) = change(geoFenceDetails.toData(), "update")

    override fun createGeoFence(geoFenceDetails: GeoFenceDetails) = change(geoFenceDetails.toData(), "create")

    // A copy is a new zone with the same details.
    override fun copyGeoFence(geoFenceDetails: GeoFenceDetails) = createGeoFence(geoFenceDetails)

    /**
     * Sends only the resource and zone ids, with the other fields left at GeoFenceDetailsData's
     * defaults, and ignores the server's answer.
     */
    override fun deleteGeoFence(resId: Long, zoneId: Long) {
        geoFenceRemote.updateGeoFence(GeoFenceDetailsData(resId, zoneId), "delete", sid)
    }

    /**
     * The result is built from the zone the server answers with, not from the input, so it carries
     * the id the server gives; a null name becomes empty.
     */
    private fun change(data: GeoFenceDetailsData, callMode: String) =
        geoFenceRemote.updateGeoFence(data, callMode, sid).let {
            GeoFenceDomainEntity(it.resourceId, it.geoFenceId, it.name ?: "", it.color)
        }

    override fun updateGeoFencesGroup(geoFencesGroup: GeoFencesGroup) = changeGroup(geoFencesGroup, "update")

    override fun createGeoFencesGroup(geoFencesGroup: GeoFencesGroup) = changeGroup(geoFencesGroup, "create")

    /**
     * zoneId here is the group's id. It comes first because GeoFencesGroupData takes id before
     * resourceId.
     */
    override fun deleteGeoFencesGroup(resId: Long, zoneId: Long) {
        geoFenceRemote.updateGeoFencesGroup(GeoFencesGroupData(zoneId, resId, null, null, emptyList()), "delete", sid)
    }

    /**
     * The group's description is always sent as null.
     */
    private fun changeGroup(group: GeoFencesGroup, callMode: String) = geoFenceRemote.updateGeoFencesGroup(
        GeoFencesGroupData(group.id, group.resourceId, group.name, null, group.zoneIds), callMode, sid
    ).toDomain()

    /**
     * Only reads the in-memory map and never calls the server, so getGeoFencesByPoint must run
     * first for the same coordinates.
     */
    override fun getGeoFenceNameByPoint(position: Position) =
        namesByPoint[position.latitude to position.longitude]

    /**
     * Runs its remote calls on the calling thread, stores the names and colours, then calls
     * onCompleted. If any remote call throws, nothing is stored and onCompleted is not called.
     */
    override fun getGeoFencesByPoint(position: Position, resZoneIds: List<String>, onCompleted: (() -> Unit)?) {
        namesByPoint[position.latitude to position.longitude] = zonesAt(position, resZoneIds)
            .flatMap { (resId, zoneIds) -> geoFenceRemote.loadGeoFenceDetails(resId, zoneIds, false, sid) }
            .map { Address(it.name ?: "", it.color) }
        onCompleted?.invoke()
    }

    /**
     * resZoneIds hold resource ids as strings, each parsed with toLong, so an entry that is not a
     * number throws NumberFormatException.
     */
    private fun zonesAt(position: Position, resZoneIds: List<String>) =
        geoFenceRemote.getGeoFencesByPoint(position.latitude, position.longitude, resZoneIds.map { it.toLong() }, sid)

    override fun resolveZonesForDashboard(
        unitPairs: List<Pair<AppUnit, UnitState>>,
        resZoneIds: List<String>
    ): Map<GeoFenceDomainEntity, List<Pair<AppUnit, UnitState>>> {
        // Loads every zone once and indexes it by (resource id, zone id), so the zone ids found
        // for each unit resolve without further detail requests.
        val zones = getGeoFences().associateBy { it.resourceId to it.id }
        // Insertion-ordered, so zones appear in the order they are first met while walking the
        // units.
        val result = linkedMapOf<GeoFenceDomainEntity, MutableList<Pair<AppUnit, UnitState>>>()
        // Units without a position are skipped, and each positioned unit costs one
        // getGeoFencesByPoint request. A unit inside two zones is listed under both. Zone ids
        // missing from the loaded list are dropped.
        unitPairs.forEach { pair ->
            pair.first.position?.let { position ->
                zonesAt(position, resZoneIds).forEach { (resId, zoneIds) ->
                    zoneIds.mapNotNull { zones[resId to it] }.forEach { result.getOrPut(it) { mutableListOf() }.add(pair) }
                }
            }
        }
        // A zone that holds none of the units is absent from the map rather than mapped to an
        // empty list.
        return result
    }

    private fun GeoFenceData.toDomain() = GeoFenceDomainEntity(resourceId, id, name ?: "", color)

    private fun GeoFencesGroupData.toDomain() = GeoFencesGroup(resourceId, id, name ?: "", zoneIds)

    /**
     * Passes y (latitude) before x (longitude), then the radius r, to each GeoFencePoint.
     */
    private fun GeoFenceDetailsData.toDomain() = GeoFenceDetails(
        resourceId, geoFenceId, name ?: "", color, description, points.map { GeoFencePoint(it.y, it.x, it.r) }
    )

    /**
     * Only resource, id, name and colour go through the constructor; the description is set
     * afterwards on the data object.
     */
    private fun GeoFenceDetails.toData() = GeoFenceDetailsData(resourceId, id, name, color, null, null, null, null)
        .also { it.description = description }
}
