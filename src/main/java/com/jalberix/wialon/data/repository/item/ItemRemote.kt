/*
 * Declares the server operations the item and session repositories use: loading libraries, units,
 * groups, resources, templates, sensors and messages; editing unit names, icons, video settings
 * and geofence preferences; and changing the user's monitoring lists and mode and which items the
 * session follows with which data flags. Calls that change session items or data flags return what
 * the server sent back, as a map keyed by ItemType. Events come from loadAvlEvents or
 * loadNewAvlEvents, the latter also carrying live unit states.
 */
package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.MonitoringMode
import com.jalberix.wialon.data.model.PositionData
import com.jalberix.wialon.data.model.ProfileTypeLibraryItemData
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.data.model.SensorData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.repository.notification.NotificationData
import com.jalberix.wialon.data.repository.reports.ReportTemplateData
import com.jalberix.wialon.data.wialon.ItemType

/**
 * Server calls on items. Every call takes the session id; maps keyed by ItemType hold UnitData
 * under AVL_UNIT and GroupData under AVL_UNIT_GROUP.
 */
interface ItemRemote {
    /**
     * initSession stores this list in SessionLocal at login.
     */
    fun loadTypeLibrary(sid: String): List<ProfileTypeLibraryItemData>
    fun loadUnitImageDefaultLibrary(sid: String): List<String>
    fun updateUnitIcon(unitId: Long, name: String, sid: String)
    fun loadAllUnits(sid: String): List<UnitData>
    fun loadAllUnitsWithVideoParamsProperty(sid: String): List<UnitData>
    /**
     * At login the groups go straight into sessionLocal.initSession, before the licence check.
     */
    fun loadAllGroups(sid: String): List<GroupData>
    /**
     * At login each resource supplies access rights, measure units, drivers and its id for
     * loadReportsTemplate.
     */
    fun loadAllResources(sid: String): List<ResourceData>
    fun loadReportsTemplate(resourceId: Long, sid: String): List<ReportTemplateData>
    fun loadNotificationTemplate(resourceId: Long, sid: String): List<NotificationData>
    fun updateSessionItems(
        addUnits: List<Long>?,
        removeUnits: List<Long>?,
        addGroups: List<Long>?,
        removeGroups: List<Long>?,
        sid: String,
        isLocalLower2304: Boolean
    ): Map<ItemType, List<*>>
    /**
     * SessionDataRepository passes the user's new mobile-monitoring unit ids as items and its own
     * units-tab list as monitoringUnits.
     */
    fun addNewUnits(userId: Long, items: List<Long>?, monitoringUnits: List<Long>, sid: String, isLocalLower2304: Boolean): Map<ItemType, List<*>>
    fun updateMobileMonitoringPropertyOnFirstLogin(userId: Long, monitoringUnits: List<Long>, sid: String)
    fun updateVideoSettings(sid: String, itemId: Long, settings: List<Triple<Int, Int, String>>)
    fun updateNewMobileMonitoringMode(mode: MonitoringMode, unitId: Long, sid: String)
    fun updateMobileMonitoringList(unitsIdsList: List<Long>, userId: Long, sid: String)
    fun updateMobileMonitoringGroup(unitsIdsList: Map<Long, List<Long>>, userId: Long, sid: String)
    fun getVideoSettings(unitIds: LongArray, sid: String): Map<Long, List<Triple<Int, Int, String>>>
    fun loadAvlEvents(sessionIds: Map<ItemType, Set<Long>>, sid: String): SortedItemEvents
    /**
     * ItemStateDataRepository calls this every ten seconds with the session ids for the current
     * monitoring mode.
     */
    fun loadNewAvlEvents(sessionIds: Map<ItemType, Set<Long>>, sid: String): Pair<SortedItemEvents, UnitsStateEvents>
    fun updateDataFlagsParametersMessage(unitIds: List<Long>?, enable: Boolean, sid: String): Map<ItemType, List<*>>
    fun updateDataFlagsPositionData(unitIds: List<Long>?, enable: Boolean, sid: String): Map<ItemType, List<*>>
    fun updateDataFlagsAndEvents(unitIds: List<Long>, isLocalLower2304: Boolean, sid: String): Map<ItemType, List<*>>
    /** Adds the extended info (counters, profile, custom and admin fields) of one unit and/or removes another's. */
    fun updateInfoDataFlags(addUnit: Long?, removeUnit: Long?, sid: String): Map<ItemType, List<*>>
    /**
     * SessionDataRepository passes the user id as itemId.
     */
    fun clearNewUnits(itemId: Long, sid: String)
    fun loadCheckUpdates(lang: String, measure: Int, sid: String): UnitsStateEvents
    fun loadHardwareType(hardwareId: Long, sid: String): String
    /**
     * param receives the znsvlist JSON built by SessionDataRepository, and itemId the user id.
     */
    fun changeGeofencePreferences(itemId: Long, param: String, sid: String)
    /** loadCount caps the number of messages loaded; the default loads them all. */
    fun loadMessages(
        sid: String,
        itemId: Long,
        timeFrom: Long,
        timeTo: Long,
        loadLocations: Boolean,
        loadCount: Long = ALL_MESSAGES_COUNT
    ): List<PositionData>
    fun updateName(itemId: Long, name: String, sid: String)
    fun updateIconRotation(unitId: Long, isRotated: Boolean, sid: String)
    fun updateUnitProperties(unitId: Long, unitName: String?, unitIcon: String?, iconRotated: Boolean?, sid: String)
    fun getTotalUnitsCount(resourceId: Long, sid: String): Int
    fun loadAllSensors(resourceId: Long, sid: String): List<SensorData>

    companion object {
        // Equals 4294967295, the largest value of an unsigned 32-bit count.
        const val ALL_MESSAGES_COUNT = 0xFFFFFFFFL
    }
}
