/*
 * Declares the local store behind a session. It holds identity values (user id, server URL and its
 * Int hash, sid, tokens) and display and map preferences. It also holds monitoring unit and group
 * ids, time zone and DST settings, and per-resource access and measure maps. Mobile app records
 * and saved video and map camera state complete it. Most values are exposed as getter and setter
 * pairs or Kotlin properties, and initSession takes a SessionData together with a list of
 * GroupData. getUserId, getServerUrlHash and sid have the types that the userId, serverHash and
 * sid parameters of the notification interfaces take.
 */
package com.jalberix.wialon.data.repository.session

import com.jalberix.wialon.data.model.DriverData
import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.MapCameraPositionData
import com.jalberix.wialon.data.model.MonitoringMode
import com.jalberix.wialon.data.model.ProfileTypeLibraryItemData
import com.jalberix.wialon.data.model.SessionData
import com.jalberix.wialon.data.model.UserData
import com.jalberix.wialon.data.model.item.MobileAppData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.repository.UnitStreamsSettingsData
import com.jalberix.wialon.data.repository.map.MapProviderData
import com.jalberix.wialon.data.repository.reports.ReportTemplateData
import com.jalberix.wialon.data.utils.ServerTime
import com.jalberix.wialon.data.wialon.ItemType

import kotlin.Pair

interface SessionLocal {
    fun getAjaxVersion(): String
    fun getServerTime(): Long
    fun setLastUserRefreshTime(time: Long)
    fun getLastUserRefreshTime(): Long
    fun isWialonLocalExpired(): Boolean
    fun getUserMoveDuration(): Long
    fun getToken(): String
    fun setToken(token: String)
    val resourceId: Long
    fun getAddUnitsIfMonitoringListIsEmpty(): Boolean
    fun setAddUnitsIfMonitoringListIsEmpty(value: Boolean)
    fun getUserName(): String
    fun getUserEmail(): String?
    fun getDeviceDensity(): Int
    fun getAddressFormatFlags(): Int?
    fun getAddressFormatDistFromUnit(): Double?
    fun getAddressFormatCityRadius(): Double?
    val sid: String
    fun getServerUrl(): String
    /**
     * Returns an Int, the type of the serverHash and serverUrlHash parameters in
     * NotificationLocal.
     */
    fun getServerUrlHash(): Int
    fun getUserId(): Long
    /**
     * Takes a nullable id; the videoMapUnitID property below has the same nullable Long type.
     */
    fun saveVideoMapUnitId(unitId: Long?)
    val videoMapUnitID: Long?
    val drivers: List<DriverData>?
    fun getMapZones(): HashMap<Long, List<Long>>
    /**
     * Has the same shape as getMapZones: Long keys mapped to lists of Long ids.
     */
    fun getShownGeoFences(): HashMap<Long, List<Long>>
    fun getShownGeoFencesInGroups(): HashMap<Long, List<Long>>
    fun getGeoFencesParam(): String
    /**
     * Null until resource ids are stored for this session.
     */
    var resources: List<String>?
    fun getReportTemplates(): MutableList<ReportTemplateData>
    val typeLibrary: MutableList<ProfileTypeLibraryItemData>?
    fun getMobileAppProperties(): List<MobileAppData>
    fun getUserAccessLevel(): Long
    fun getZonesFlag(): Int
    fun isUseGoogleTraffic(): Boolean
    fun getLogEnablingOfDriverNamesOnMap(): Boolean
    fun isUseUnitName(): Boolean
    val isHostingMonitoringMode: Boolean
    fun getMonitoringMode(): MonitoringMode
    fun isGroupUnits(): Boolean
    /**
     * Takes the same isHosting flag that both updateMonitoringIds overloads take.
     */
    fun getMonitoringGroupsIds(isHosting: Boolean): List<Long>
    /**
     * Adds an isUnitsTab flag that the group-id reader above does not take.
     */
    fun getMonitoringUnitIds(isHosting: Boolean, isUnitsTab: Boolean): List<Long>
    fun getUpdatedMonitoringUnitIds(): List<Long>
    fun getUpdatedMobileMonitoringUnitIds(): List<Long>
    fun isUseUnitTrace(): Boolean
    fun isUseUnitIcon(): Boolean
    fun getTimeZone(): Int
    fun getTimeZoneInServerFormat(): Int
    fun getDateTimeFormat(): String?
    val serverTimeWithZone: ServerTime
    /**
     * Takes an explicit time, unlike the serverTimeWithZone property; setDst takes the DST bounds
     * as Long values.
     */
    fun getServerTimeWithDstZone(time: Long): ServerTime
    fun isShowZoomButton(): Boolean
    val isShowDirection: Boolean
    fun getMapProviderKeys(): List<MapProviderData>
    /**
     * The flag stays as set until set again.
     */
    var isSidChanged: Boolean
    /**
     * Returns null or a pair of a Long and a String, while getDateOfExpiration below returns only
     * a nullable Long.
     */
    fun getDateOfExpirationAlert(): Pair<Long, String>?
    fun getDateOfExpiration(): Long?
    fun getGPRSDuration(): Long?
    fun isUseGeoFences(): Boolean
    fun isUseDriverName(): Boolean
    fun isUseGeoFencesInsteadAddress(): Boolean
    fun canChangePassword(): Boolean
    fun canChangeServer(): Boolean

    fun getGeoCodingProvider(): String
    fun getFirstWeekDay(): Int

    fun getResourceMeasure(resourceId: Long): Int
    /**
     * Groups ids by ItemType into a mutable Set<Long> per type, so within one type an id can
     * appear at most once.
     */
    fun getAllSessionIds(isUnitsMonitoringMode: Boolean): MutableMap<ItemType, MutableSet<Long>>
    val measureUser: Int
    fun initSession(session: SessionData, groups: List<GroupData>)
    fun setGeoFencesParam(param: String)
    fun setDrivers(drivers: MutableList<DriverData>)
    fun setReportTemplates(reportTemplates: MutableList<ReportTemplateData>)
    fun setTypeLibrary(typeLibraryItems: MutableList<ProfileTypeLibraryItemData>)
    fun setMapProviderKeys(keys: List<MapProviderData>)
    fun setExpirationAlertFull(isExpirationAlertFull: Boolean)
    fun isExpirationAlertFull(): Boolean
    fun setCanChangePassword(canChangePassword: Boolean)
    fun setMonitoringMode(monitoringMode: MonitoringMode)
    fun setUseGroupUnits(value: Boolean)
    /**
     * Takes Long keys mapped to Long values. getResourceAccess returns one entry as a nullable
     * Long for a given resourceId, and getAllResourcesAccess returns a Map<Long, Long>.
     */
    fun setResourceAccess(userAccessLevel: Map<Long, Long>)
    fun getResourceAccess(resourceId: Long): Long?
    fun getAllResourcesAccess(): Map<Long, Long>
    /**
     * Pairs Long keys with Int values, the Int type that getResourceMeasure returns for one
     * resourceId.
     */
    fun setResourceMeasure(measureResource: Map<Long, Int>)
    val isParametersAvailable: Boolean
    fun updateMonitoringIds(units: List<Long>, isHosting: Boolean)
    /**
     * The group overload maps each Long key to a nullable list, so an entry may carry null instead
     * of a list of ids.
     */
    fun updateMonitoringIds(groups: Map<Long, List<Long>?>, isHosting: Boolean)
    fun updateUserFields(user: UserData)
    fun setServerTime(serverTime: Long)
    /**
     * Unlike the other setters here, this one returns an Int.
     */
    fun setUseUnitTrace(value: Boolean): Int
    fun setUseUnitName(value: Boolean)
    /**
     * The first DST range is required, while both bounds of the second range are nullable.
     */
    fun setDst(dstFrom1: Long, dstTo1: Long, dstFrom2: Long?, dstTo2: Long?)
    fun setUseUnitIcon(value: Boolean)
    fun setShowZoomButton(value: Boolean)
    fun setShowDirection(value: Boolean)
    fun setDateTimeFormat(dateTimeFormat: String)
    fun setFirstWeekDay(firstDayOfWeek: Int)
    fun setUseGoogleTraffic(value: Boolean)
    fun setLogEnablingOfDriverNamesOnMap(value: Boolean)
    fun setUseDriverName(value: Boolean)
    fun setUseGeoFences(value: Boolean)
    fun setUseGeoFencesInsteadAddress(value: Boolean)
    val isLocalVersionLowerThan2304: Boolean
    fun isLocalVersionLowerThan2204(): Boolean
    fun setIgnoreGeoFencesVisibilityUpdate(value: Boolean)
    fun isIgnoreGeoFencesVisibilityUpdate(): Boolean

    fun getMapLayer(): Int
    fun setMapLayer(layer: Int)
    fun getlang(): String
    fun getGeoFencesTab(): Int
    fun setGeoFencesTab(tab: Int)
    fun logout()
    fun getCurrentUnitId(): Long?
    fun getCurrentResourceAccess(): Long?
    fun setCurrentUnitId(currentUnitId: Long?)
    fun getCurrentResourceMeasure(): Int

    fun getGisSid(): String
    fun addMobileApp(mobileAppData: MobileAppData)
    /**
     * Takes an FCM token string and declares a non-null MobileAppData result.
     */
    fun getMobileApp(fcmToken: String): MobileAppData
    fun removeMobileApp(mobileAppData: MobileAppData)

    fun getPostGeoFenceGroupSearchAnalytics(): Boolean
    fun setPostUnitSearchAnalytics(value: Boolean)
    fun setPostUnitGroupSearchAnalytics(value: Boolean)
    fun setPostCardCustomizedAnalytics(value: Boolean)
    fun setPostCardSensorsAnalytics(value: Boolean)
    fun setPostGeoFenceSearchAnalytics(value: Boolean)
    fun setPostGeoFenceGroupSearchAnalytics(value: Boolean)
    fun getPostUnitSearchAnalytics(): Boolean
    fun getPostUnitGroupSearchAnalytics(): Boolean
    fun getPostCardCustomizedAnalytics(): Boolean
    fun getPostCardSensorsAnalytics(): Boolean
    fun getPostGeoFenceSearchAnalytics(): Boolean

    fun isPromoForCustomizableUnitCardSkipped(): Boolean
    fun skipPromoForCustomizableUnitCard()

    fun saveUnitForVideoMap(item: UnitData?)
    fun getUnitForVideoMap(): UnitData?

    fun getVideoToken(): String
    fun setVideoToken(token: String)

    /**
     * Per-unit stream settings are nullable on read; the video-file variant below also takes a
     * file timestamp string.
     */
    fun getUnitStreamsSettings(unitId: Long): UnitStreamsSettingsData?
    fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettingsData)
    /**
     * Settings here are keyed by both unitId and fileTimestamp, for reading and for the matching
     * save below.
     */
    fun getVideoFilesCameraVisibilitySettings(unitId: Long, fileTimestamp: String): UnitStreamsSettingsData?
    fun saveVideoFilesCameraVisibilitySettings(unitId: Long, fileTimestamp: String, settings: UnitStreamsSettingsData)

    /**
     * Saving and loading both use a nullable MapCameraPositionData.
     */
    fun saveMapCameraPosition(mapCameraPosition: MapCameraPositionData?)
    fun loadMapCameraPosition(): MapCameraPositionData?
}
