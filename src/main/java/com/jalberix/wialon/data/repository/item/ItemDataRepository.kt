/*
 * Connects a remote item API, a local unit cache and session storage, and turns their data models
 * into domain entities for the rest of the app. Reads mostly come from itemLocal and are converted
 * with session values such as sid, measure units, server time zone, drivers and report flags.
 * Writes usually go to itemRemote first and are then copied into itemLocal or sessionLocal, often
 * followed by an UNIT_UPDATE event. Per-unit flag updates are batched: ids queue in a concurrent
 * set, one IO coroutine sends them after a short wait, and setOfUpdatedUnits remembers sent ids
 * until updateSessionItems clears it. Playback positions stay in memory from loadMessages until
 * getPositionForPlaybackTime reads them.
 */
package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.mapper.hasReportTemplates
import com.jalberix.wialon.data.mapper.toDomain
import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.model.toDomainModels
import com.jalberix.wialon.data.repository.BaseRepository
import com.jalberix.wialon.data.repository.notification.toData
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.wialon.AccessFlag
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.data.wialon.UnitAccessFlag
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Driver
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.Parameter
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.Resource
import com.jalberix.wialon.domain.entities.Sensor
import com.jalberix.wialon.domain.entities.SensorState
import com.jalberix.wialon.domain.entities.SimpleUnit
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.entities.video.StreamCamera
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.ItemRepository

import java.util.concurrent.ConcurrentSkipListSet

import javax.inject.Inject

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Most public methods run their work inside withTry from BaseRepository. A few call itemRemote
 * directly, so exceptions from those calls reach the caller.
 */
class ItemDataRepository @Inject constructor(
    private val itemRemote: ItemRemote,
    private val itemLocal: ItemLocal,
    private val sessionLocal: SessionLocal,
    private val eventObservable: EventObservable
) : BaseRepository(), ItemRepository {


    /**
     * Holds the coroutine that sends the current batch; a new one is launched only when this is
     * null or no longer active.
     */
    private var repositoryJob: Job? = null
    /**
     * Last hardware type string loaded by getHardware; each call overwrites it.
     */
    var hardware = ""
    /**
     * Positions from the latest loadMessages call, searched by getPositionForPlaybackTime; empty
     * until a load succeeds.
     */
    var playbackMessages = listOf<Position>()

    /**
     * Ids already sent by the batch coroutine, so updateUnitDataFlagsAndEvents does not queue them
     * again. It is a concurrent set because the IO coroutine writes it while callers read it.
     */
    private val setOfUpdatedUnits = ConcurrentSkipListSet<Long>()


    /**
     * Loads every unit from the server and converts the list with the current sid; no local cache
     * is involved.
     */
    override fun searchUnits(): List<SimpleUnit> {

        return withTry {
            val units = itemRemote.loadAllUnits(sessionLocal.sid)

            toSimpleUnitList(units, sessionLocal.sid)
        }
    }

    override fun loadUnitImageDefaultLibrary(): List<String> {
        return withTry {
            // Each returned image name becomes an absolute address by putting the main API base
            // and the library path in front of it.
            itemRemote.loadUnitImageDefaultLibrary(sessionLocal.sid).map {
                UrlSource.mainApiUrl + "/avl_library_image/0/48/" + it
            }
        }
    }

    override fun searchVideoUnits(): List<AppUnit> {
        return withTry {
            // The six access bits are ORed into one mask, and the second filter below keeps a unit
            // only when every bit is set. Infix `and` binds tighter than `==`, so the test is
            // (level and mask) == mask, and a null access level counts as 0.
            val mask = AccessFlag.VIEW.value or
                    AccessFlag.VIEW_PROPERTIES.value or
                    UnitAccessFlag.VIEW_CONNECTIVITY_SETTINGS.value or
                    UnitAccessFlag.EXECUTE_COMMANDS.value or
                    UnitAccessFlag.VIEW_CMD.value or
                    UnitAccessFlag.EDIT_CMD.value

            val allUnitsWithProperty =
                itemRemote.loadAllUnitsWithVideoParamsProperty(sessionLocal.sid)
                    .filter {
                        // Keeps only units that have video params and whose statusFlags is neither
                        // 0 nor 1.
                        it.videoParams != null &&
                        it.videoParams?.statusFlags != 0 &&
                        it.videoParams?.statusFlags != 1
                    }
                    .filter { (it.userAccessLevel ?: 0L) and mask == mask }


            // The converter receives session display settings, so the result follows the user's
            // units, time zone and direction and parameter options.
            toAppUnitList(
                allUnitsWithProperty,
                sessionLocal.sid,
                sessionLocal.measureUser,
                sessionLocal.serverTimeWithZone,
                sessionLocal.isShowDirection,
                sessionLocal.isParametersAvailable
            )
        }
    }

    /**
     * Sends the new camera settings to the server first, then rebuilds the locally stored stream
     * settings from the same triples. The first value is the camera id, the lowest bit of the
     * second marks the camera as muted, and entries with a blank third value are dropped. For
     * example, (2, 3, "a") gives camera 2 muted, since 3 and 1 is 1, while (2, 2, "a") is not
     * muted.
     */
    override fun updateVideoSettings(
        unitId: Long,
        settings: List<Triple<Int, Int, String>>
    ) {
        itemRemote.updateVideoSettings(sessionLocal.sid, unitId, settings)
        val unitSettings = sessionLocal.getUnitStreamsSettings(unitId)

        val currentSettings =
            UnitStreamsSettings().apply {
                // With no earlier settings for the unit, the main map starts visible.
                mainMapVisible = unitSettings?.isMapVisible ?: true
            }

        settings.forEach {
            if (it.third.isNotBlank()) {
                val item = StreamCamera(
                    it.first,
                    it.third,
                    isMuted = (it.second and 1) != 0
                )

                // A camera that was already stored keeps its old visibility flag. A new camera
                // keeps the StreamCamera default.
                unitSettings?.camerasList?.firstOrNull { oldItem -> oldItem.id == it.first }
                    ?.let { old -> item.isVisible = old.isVisible }

                currentSettings.camerasList.add(item)
            }
        }

        // The saved object replaces the earlier list, so cameras missing from this update are
        // gone. Observers are then notified to reload.
        sessionLocal.saveUnitStreamsSettings(unitId, currentSettings.toData())
        eventObservable.notify(Event.VIDEO_SETTINGS_UPDATED)
    }

    /**
     * Passes straight through to the remote call without withTry or caching.
     */
    override fun getVideoSettings(unitIds: LongArray): Map<Long, List<Triple<Int, Int, String>>> {
        return itemRemote.getVideoSettings(unitIds, sessionLocal.sid)
    }

    override fun searchGroups(): List<Group> {
        return withTry {
            val groups = itemRemote.loadAllGroups(sessionLocal.sid)

            toGroupList(groups, sessionLocal.sid)
        }
    }

    /**
     * Resource ids are cached in the session as strings. When the cache exists, Resource objects
     * are built from ids alone without another request. A cached empty list also counts as present
     * and returns empty.
     */
    override fun searchResources(): List<Resource> {
        return withTry {
            //check cache
            val cashedResources = sessionLocal.resources

            if (cashedResources != null) {
                cashedResources.map { Resource(it.toLong()) }

            } else {
                // Store resource ids in the session
                val resources = itemRemote.loadAllResources(sessionLocal.sid)
                // Only the ids are stored; the full resource objects from this first load are not
                // kept.
                val ids = resources.map { it.id.toString() }
                sessionLocal.resources = ids

                resources.toResourcesList()
            }
        }
    }

    /**
     * Returns an empty list for null ids. Only the first id is looked up in the local cache. If
     * that unit is cached, it is saved for the video map and the result is empty. Otherwise the
     * server gets two calls, first with false and then with the requested state, and the unit
     * matching the stored videoMapUnitID is saved, possibly null. Each result entry matches one
     * fetched unit and is null when that unit has no parameters.
     */
    override fun updateDataFlagsPositionData(
        unitIds: List<Long>?,
        isEnable: Boolean
    ): List<List<Parameter>?> {
        if (unitIds == null)
            return emptyList()

        var fetchedUnits = emptyList<UnitData>()

        val unit = itemLocal.allUnits.find { it.id == unitIds.first() }

        if (unit == null) {
            itemRemote.updateDataFlagsPositionData(unitIds, false, sessionLocal.sid)
            val data = itemRemote.updateDataFlagsPositionData(unitIds, isEnable, sessionLocal.sid)

            if (data.containsKey(ItemType.AVL_UNIT)) {
                fetchedUnits = data[ItemType.AVL_UNIT] as List<UnitData>
            }

            // The unit saved here is chosen by the stored video map id, not by the requested ids,
            // so saveVideoMapUnitID should be called first.
            sessionLocal.saveUnitForVideoMap(fetchedUnits.find { it.id == sessionLocal.videoMapUnitID })
        } else {
            sessionLocal.saveUnitForVideoMap(unit)
        }

        // Sent in both branches, whether the unit came from cache or from the server.
        eventObservable.notify(Event.UNIT_UPDATE)

        return fetchedUnits.map {

            it.parameters?.toDomainParameters()

        }
    }

    /**
     * The id stored here is read by updateDataFlagsPositionData to pick which fetched unit goes to
     * the video map.
     */
    override fun saveVideoMapUnitID(unitId: Long?) {
        sessionLocal.saveVideoMapUnitId(unitId)
    }

    /**
     * Applies the parameter message flags on the server, merges the returned units into the local
     * cache and returns their parameters, one entry per unit and null where a unit has none.
     */
    override fun updateDataFlagsParametersMessage(
        unitIds: List<Long>,
        isEnable: Boolean
    ): List<List<Parameter>?> {
        val data = itemRemote.updateDataFlagsParametersMessage(unitIds, isEnable, sessionLocal.sid)
        var fetchedUnits = emptyList<UnitData>()
        if (data.containsKey(ItemType.AVL_UNIT)) {
            fetchedUnits = data[ItemType.AVL_UNIT] as List<UnitData>
        }
        itemLocal.updateUnitsFields(fetchedUnits)

        return fetchedUnits.map {

            it.parameters?.toDomainParameters()

        }
    }

    /**
     * Drivers and the unit report flag are read once before the loop. Each unit then gets the
     * drivers bound to it.
     */
    override fun getAllUnits(): List<AppUnit> {
        return withTry {
            val units = itemLocal.allUnits
            val drivers = sessionLocal.drivers?.toDomainModels()

            val hasUnitReports = sessionLocal.hasReportTemplates(ItemType.AVL_UNIT)
            units.map { unitData ->

                val attachedDriverList = getAttachedDrivers(unitData.id, drivers)

                 toDomain(
                    unitData,
                    sessionLocal.sid,
                    sessionLocal.measureUser,
                    sessionLocal.serverTimeWithZone,
                    sessionLocal.isShowDirection,
                    sessionLocal.isParametersAvailable,
                     attachedDriverList,
                     hasUnitReports
                )
            }
        }
    }

    override fun getMonitoringUnitsCount(): Long {
        return itemLocal.monitoringUnitsCount
    }

    /**
     * Builds one domain unit from the cache. The vehicle class field is changed on the object that
     * itemLocal returned. For example, a value "k1" with a library entry whose key is "k1" and
     * whose name is "Truck" becomes "Truck".
     */
    override fun getUnit(unitId: Long): AppUnit {
        return withTry {
            val unit = itemLocal.getUnit(unitId)

            // Replace the vehicle class key with its name from the type library
            unit.profileFields?.let {
                if (it.isNotEmpty()) {
                    val vehicleClass = it.find { field -> field.name == "vehicle_class" }
                    val localName = sessionLocal.typeLibrary?.find { type ->
                        type.key == vehicleClass?.value
                    }?.name

                    // A key the library doesn't name keeps its value
                    if (localName != null) vehicleClass?.value = localName
                }
            }

            val attachedDriverList = getAttachedDrivers(unit.id, sessionLocal.drivers?.toDomainModels())

            toDomain(
                unit,
                sessionLocal.sid,
                sessionLocal.measureUser,
                sessionLocal.serverTimeWithZone,
                sessionLocal.isShowDirection,
                sessionLocal.isParametersAvailable,
                attachedDriverList,
                sessionLocal.hasReportTemplates(ItemType.AVL_UNIT)
            )
        }
    }

    /**
     * Works like getAllUnits, but itemLocal first limits the units to the hosting or non-hosting
     * set.
     */
    override fun getUnits(isHosting: Boolean): List<AppUnit> {
        return withTry {
            val units = itemLocal.getUnits(isHosting)
            val drivers = sessionLocal.drivers?.toDomainModels()

            val hasUnitReports = sessionLocal.hasReportTemplates(ItemType.AVL_UNIT)
            units.map { unitData ->

                val attachedDriverList = getAttachedDrivers(unitData.id, drivers)

                toDomain(
                    unitData,
                    sessionLocal.sid,
                    sessionLocal.measureUser,
                    sessionLocal.serverTimeWithZone,
                    sessionLocal.isShowDirection,
                    sessionLocal.isParametersAvailable,
                    attachedDriverList,
                    hasUnitReports
                )
            }
        }
    }

    /**
     * Scans the whole driver list for drivers whose boundUnitId equals the unit id and returns a
     * new list. Null or empty input gives an empty list. Each caller runs it once per unit, so the
     * work grows with units times drivers.
     */
    private fun getAttachedDrivers(unitId: Long, list: List<Driver>?): List<Driver> {
        val attachedDrivers = mutableListOf<Driver>()
        list?.let {
            if (it.isNotEmpty()) {
                it.forEach { driver ->
                    if (driver.boundUnitId == unitId) {
                        attachedDrivers.add(driver)
                    }
                }
            }
        }

        return attachedDrivers
    }

    /**
     * Converts every cached group and its units, each unit with its bound drivers. Each domain
     * group maps to its converted unit list.
     */
    override fun getGroupedUnits(isHosting: Boolean): Map<Group, List<AppUnit>> {
        return withTry {

            val groupedUnits = itemLocal.getGroupedUnits(isHosting)
            val drivers = sessionLocal.drivers?.toDomainModels()

            val result = mutableMapOf<Group, List<AppUnit>>()

            // Read once for the whole list, not for each item
            val hasUnitReports = sessionLocal.hasReportTemplates(ItemType.AVL_UNIT)
            val hasGroupReports = sessionLocal.hasReportTemplates(ItemType.AVL_UNIT_GROUP)
            groupedUnits.entries.forEach { entry ->
                val groupData = entry.key

                val unitsDomain = entry.value.map {

                    val attachedDriverList = getAttachedDrivers(it.id, drivers)

                    toDomain(
                        it,
                        sessionLocal.sid,
                        sessionLocal.measureUser,
                        sessionLocal.serverTimeWithZone,
                        sessionLocal.isShowDirection,
                        sessionLocal.isParametersAvailable,
                        attachedDriverList,
                        hasUnitReports
                    )
                }

                // A group has commands when any of its units has
                val groupDomain = groupData.toDomain(sessionLocal.sid, hasGroupReports, unitsDomain.any { it.hasCommands })
                result[groupDomain] = unitsDomain
            }

            result
        }
    }

    /**
     * Syncs the server session's subscribed items with the monitoring ids stored in the session.
     * It compares those ids with the cached units, sends the additions and removals, then stores
     * what the server returns.
     */
    override fun updateSessionItems(isUnits: Boolean) {
        withTry {
            val isHosting = sessionLocal.isHostingMonitoringMode
            // The current ids come from the local cache, converted through getAllUnits.
            val currentUnits = getAllUnits()

            val monitoringUnitIds =
                sessionLocal.getMonitoringUnitIds(isHosting, isUnits)

            val addUnits = mutableListOf<Long>()
            val removeUnits = mutableListOf<Long>()

            val currentUnitsId = currentUnits.map { it.id }

            // Ids to add are monitored but not cached, and ids to remove are cached but not
            // monitored. For example, monitored {1,2,3} and cached {2,4} give add {1,3} and remove
            // {4}.
            var addDifferences = monitoringUnitIds.filter { item ->
                !currentUnitsId.contains(item)
            }

            var removeDifferences = currentUnitsId.filter { item ->
                !monitoringUnitIds.contains(item)
            }

            val groupsId = itemLocal.groupsId

            val monitoringGroupIds = sessionLocal.getMonitoringGroupsIds(isHosting)


            // Clearing this lets units be queued again by updateUnitDataFlagsAndEvents after the
            // subscription changes.
            setOfUpdatedUnits.clear()
            // In group mode, every unit of each monitored group joins the additions, and removals
            // that are also additions are dropped. For example, group 10 holding {4,5} with add
            // {1,3} and remove {4} gives add {1,3,4,5} and remove {}. A monitored group id missing
            // from the loaded groups adds nothing.
            if (!isUnits) {

                val groups = itemRemote.loadAllGroups(sessionLocal.sid)
                val monitoredUnitsIDs = addDifferences.toMutableSet()

                monitoringGroupIds.forEach {
                    monitoredUnitsIDs.addAll(groups.find { groupData -> groupData.id == it }?.unitIds
                        ?: emptyList())
                }

                addDifferences = monitoredUnitsIDs.toList()

                removeDifferences = removeDifferences.filter { item ->
                    !addDifferences.contains(item)
                }
            }
            // After a session id change the whole monitoring list is added and nothing is removed,
            // because the new session holds no items yet; then the flag is reset.
            if (sessionLocal.isSidChanged) {
                addUnits.addAll(monitoringUnitIds)
                removeUnits.addAll(emptyList())
                sessionLocal.isSidChanged = false
            } else {
                addUnits.addAll(addDifferences)
                removeUnits.addAll(removeDifferences)
            }


            // The group arguments depend on the mode. Monitored group ids go in the third position
            // only in group mode, and cached group ids go in the fourth only in unit mode.
            val updateData = itemRemote.updateSessionItems(
                addUnits,
                removeUnits,
                if (isUnits) null else monitoringGroupIds,
                if (isUnits) groupsId else null,
                sessionLocal.sid,
                sessionLocal.isLocalVersionLowerThan2304
            )

            var fetchedUnits = emptyList<UnitData>()

            if (updateData.containsKey(ItemType.AVL_UNIT)) {
                fetchedUnits = updateData[ItemType.AVL_UNIT] as List<UnitData>
            }

            // The cache gets the returned units plus the removed ids, so it matches what was sent.
            itemLocal.updateSessionUnits(fetchedUnits, removeUnits)

            var fetchedGroups = emptyList<GroupData>()

            if (updateData.containsKey(ItemType.AVL_UNIT_GROUP)) {
                fetchedGroups = updateData[ItemType.AVL_UNIT_GROUP] as List<GroupData>
            }

            // In unit mode the cached group ids are passed as the second argument; in group mode
            // an empty list is.
            itemLocal.updateSessionGroups(
                fetchedGroups,
                if (isUnits) groupsId else emptyList()
            )

            // When groups come back, each group id maps to its current unit ids in the session's
            // monitoring ids, so membership changes made on the server are picked up.
            if (fetchedGroups.isNotEmpty()) {
                val newMap = hashMapOf<Long, List<Long>?>()
                fetchedGroups.forEach {
                    newMap[it.id] = it.unitIds
                }
                sessionLocal.updateMonitoringIds(newMap, isHosting)

            }

            eventObservable.notify(Event.UNIT_UPDATE)
        }
    }

    /**
     * For each unit state, every sensor is checked against every sensor state of that unit. A pair
     * is kept when the sensor belongs to the unit, the ids match, and the type and name are not
     * null. Results follow the order of allSensors, and states with no matching sensor are
     * dropped. The work grows with units times sensors times states.
     */
    override fun getUnitStates(): Map<Long, UnitState> {
        val allSensors = itemLocal.allSensors.toDomain()
        val allUnitsState = itemLocal.getUnitStates()

        val map = mutableMapOf<Long, UnitState>()
        allUnitsState.entries.forEach {
            val unitId = it.key
            val unitStateData = it.value

            val unitStateModel = unitStateData.sensorStates

            val converted = mutableListOf<SensorState>()

            allSensors.forEach { sensor ->
                val currentSensorId = sensor.sensorId
                val currentSensorType = sensor.type
                val currentSensorName = sensor.name

                unitStateModel?.forEach {
                    if (unitId == sensor.unitId &&
                        currentSensorId == it.sensorId &&
                        currentSensorType != null &&
                        currentSensorName != null
                    ) {

                        val domainSensor = SensorState(
                            currentSensorId,
                            currentSensorType,
                            currentSensorName,
                            it.value,
                            sensor.areTextParams,
                            sensor.intervalDescriptions,
                            appearInPopup = sensor.appearInPopup ?: false
                        )

                        converted.add(domainSensor)
                    }
                }
            }

            val unitState = unitStateData.toDomain(sessionLocal.serverTimeWithZone, converted)

            map[unitId] = unitState

        }

        return map
    }

    /**
     * Does the same matching for one unit, with sensors filtered by unit first. Returns null when
     * the cache has no state for that unit.
     */
    override fun getUnitState(unitId: Long): UnitState? {
        val currentSensors =
            itemLocal.allSensors.toDomain().filter { it.unitId == unitId }

        val currentUnitsState = itemLocal.getUnitState(unitId)

        val converted = mutableListOf<SensorState>()

        currentSensors.forEach { sensor ->
            val currentSensorId = sensor.sensorId
            val currentSensorType = sensor.type
            val currentSensorName = sensor.name

            currentUnitsState?.sensorStates?.forEach {
                if (currentSensorId == it.sensorId &&
                    currentSensorType != null &&
                    currentSensorName != null
                ) {

                    val domainSensor = SensorState(
                        currentSensorId,
                        currentSensorType,
                        currentSensorName,
                        it.value,
                        sensor.areTextParams,
                        sensor.intervalDescriptions,
                        appearInPopup = sensor.appearInPopup ?: false
                    )
                    converted.add(domainSensor)
                }
            }
        }

        return currentUnitsState?.toDomain(
            sessionLocal.serverTimeWithZone,
            converted
        )
    }

    /**
     * Uses the sid given as a parameter, not the session's, and also stores the result in
     * hardware.
     */
    override fun getHardware(hardwareId: Long, sid: String): String {
        return withTry {
            hardware = itemRemote.loadHardwareType(hardwareId, sid)
            hardware
        }
    }

    /**
     * A missing unit key gives an empty list, and entries that are not UnitData are skipped. Each
     * unit with a hardwareId costs one more remote call for its hardware type before the units are
     * merged into the cache.
     */
    override fun updateInfoDataFlags(addUnit: Long?, removeUnit: Long?) {
        val units = itemRemote.updateInfoDataFlags(addUnit, removeUnit, sessionLocal.sid)[ItemType.AVL_UNIT]
            .orEmpty().filterIsInstance<UnitData>()
        units.forEach { unit -> unit.hardwareId?.let { unit.hardware = getHardware(it, sessionLocal.sid) } }
        itemLocal.updateUnitsFields(units)
        eventObservable.notify(Event.UNIT_UPDATE)
    }

    override fun loadMessages(
        sid: String,
        itemId: Long,
        timeFrom: Long,
        timeTo: Long
    ): List<Position> {
        return withTry {
            // Cleared before the request, so a failing load leaves no positions from an earlier
            // item.
            playbackMessages = emptyList()

            playbackMessages = itemRemote.loadMessages(sid, itemId, timeFrom, timeTo, true).map {
                it.toDomain()
            }

            playbackMessages
        }
    }

    override fun getPositionForPlaybackTime(time: Long): Position? {
        // Picks the position closest in time; on a tie the earlier one in the list wins, and an
        // empty list gives null. For example, times 100 and 200 with a query of 150 return the one
        // at 100.
        return playbackMessages.minByOrNull{
            abs(it.time - time)
        }
    }

    override fun updateUnitName(unitId: Long, name: String) {
        // The server is updated first. If that call throws, the cache keeps the old name.
        itemRemote.updateName(unitId, name, sessionLocal.sid)
        itemLocal.updateUnitName(unitId, name)
    }

    override fun updateIconRotation(unitId: Long, isRotated: Boolean) {
        // The server is updated first, and the cache changes only if that call returns.
        itemRemote.updateIconRotation(unitId, isRotated, sessionLocal.sid)
        itemLocal.updateIconRotation(unitId, isRotated)
    }

    override fun updateUnitIcon(unitId: Long, name: String) {
        itemRemote.updateUnitIcon(unitId, name, sessionLocal.sid)
        // The cache stores a full icon address with the session id added as a query parameter, not
        // just the library name.
        val iconURL = UrlSource.mainApiUrl + "/avl_library_image/0/32/" + name + "?sid=" + sessionLocal.sid
        itemLocal.updateUnitIcon(unitId, iconURL)
    }

    override fun updateUnitProperties(
        unitId: Long,
        unitName: String?,
        unitIcon: String?,
        isIconRotated: Boolean?
    ) {
        // One remote call covers all properties. Locally, only the values that are not null are
        // applied.
        itemRemote.updateUnitProperties(unitId,unitName,unitIcon,isIconRotated,sessionLocal.sid)
        unitName?.let { itemLocal.updateUnitName(unitId, it) }
        unitIcon?.let {
            val iconURL = UrlSource.mainApiUrl + "/avl_library_image/0/32/" + unitIcon + "?sid=" + sessionLocal.sid
            itemLocal.updateUnitIcon(unitId, iconURL) }
        isIconRotated?.let {
            itemLocal.updateIconRotation(unitId, isIconRotated)
        }
    }

    override fun areNewMonitoringItemsAvailable(isUnits: Boolean): Boolean {
        val isHosting = sessionLocal.isHostingMonitoringMode
        // True when the session holds any monitoring ids for the current hosting mode and the
        // unit-or-group choice.
        return sessionLocal.getMonitoringUnitIds(isHosting, isUnits).isNotEmpty()
    }

    override fun getTotalUnitsCount(): Int {
        // Asks the server for the count under the session's resource; nothing is cached.
        return itemRemote.getTotalUnitsCount(sessionLocal.resourceId, sessionLocal.sid)
    }

    override fun loadAllSensors(): List<Sensor> {
        // Loads sensors from the server for the session's resource and converts them; the local
        // sensor cache is not changed.
        val allSensors = itemRemote.loadAllSensors(sessionLocal.resourceId, sessionLocal.sid)
        return allSensors.toDomain()
    }

    /**
     * Ids waiting for the next batch request.
     */
    private val unitsForUpdate = ConcurrentSkipListSet<Long>()

    /**
     * Runs the batch coroutine on the IO dispatcher, off the caller's thread.
     */
    private val jobScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Queues the unit unless it was already sent since the last updateSessionItems. A job is
     * launched only when none is running. Ids added during its delay join its batch, but ids added
     * after its snapshot stay queued until a later call starts a new job.
     */
    override fun updateUnitDataFlagsAndEvents(addUnit: Long) {

        if (!setOfUpdatedUnits.contains(addUnit)) {
            unitsForUpdate.add(addUnit)
        }
        if (unitsForUpdate.isNotEmpty() && (repositoryJob == null || repositoryJob?.isActive == false)) {
            repositoryJob = jobScope.launch {

                // Collect units requested during the delay into one request
                delay(500)
                // Takes a snapshot and removes only those ids, so ids added at the same time stay
                // queued.
                val unitsToUpdate = unitsForUpdate.toList()


                unitsForUpdate.removeAll(unitsToUpdate.toSet())

                try {
                    // Ids are marked before the request, so a failed request does not queue them
                    // again until updateSessionItems clears the set. The exception is only
                    // printed.
                    setOfUpdatedUnits.addAll(unitsToUpdate)

                    val updateData = itemRemote.updateDataFlagsAndEvents(
                        unitsToUpdate,
                        sessionLocal.isLocalVersionLowerThan2304,
                        sessionLocal.sid
                    )


                    // Only unit data from the response is merged into the cache; other item types
                    // are ignored.
                    if (updateData.containsKey(ItemType.AVL_UNIT)) {
                        itemLocal.updateUnitsFields(updateData[ItemType.AVL_UNIT] as List<UnitData>)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
