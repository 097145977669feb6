/*
 * Declares session and user-preference access. It covers the session id, user id and tokens, login
 * by token or hash, logout, and monitoring lists split by hosting mode. It also holds geofence
 * visibility, tab and tooltip state, promo flags, the map camera position, report and unit card
 * settings, expiration alert dates, and mutable analytics flags. Most members come in get/set or
 * load/save pairs over a single value.
 */
package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.AppUser
import com.jalberix.wialon.domain.entities.InfoSectionItem
import com.jalberix.wialon.domain.entities.MapCameraPositionDomain
import com.jalberix.wialon.domain.entities.ServerTime
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.entities.menu.NavigationMenuItem
import com.jalberix.wialon.domain.entities.reports.ReportExecutionPropertiesDomain
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings

import java.util.HashMap

/**
 * The suppression silences the static-analysis rule on function count for this interface.
 */
@Suppress("TooManyFunctions")
interface SessionRepository {

    fun getSid(): String

    fun getUserId(): Long

    fun getToken(): String

    fun getVideoToken(): String

    fun checkSession(sid: String)

    fun isUnitsMonitoringMode(): Boolean

    /**
     * Both isHosting and isUnitsTab select which stored id list is returned.
     */
    fun getMonitoringUnitIds(isHosting: Boolean, isUnitsTab: Boolean): List<Long>

    fun getMonitoringGroupsIds(isHosting: Boolean): List<Long>

    fun updateMonitoringIds(units: List<Long>, isHosting: Boolean)

    /**
     * An overload of the list form that takes a map from Long ids to lists of Long ids; Kotlin
     * picks the overload by whether a List or a Map is passed.
     */
    fun updateMonitoringIds(groups: Map<Long, List<Long>>, isHosting: Boolean)

    fun setIsUnitsMonitoringMode(isUnits: Boolean)

    fun isHostingMonitoringMode(): Boolean

    /**
     * The tab is read back as an Int but written through setGeoFencesTab as a Boolean, so only two
     * values are ever stored through this pair.
     */
    fun getGeoFencesTab(): Int

    fun setGeoFencesTab(isGroup: Boolean)

    fun changeToken(sid: String)

    fun login(token: String)

    fun setToken(token: String)

    /**
     * resId may be null; every id in zoneIds is set to the one visible value, and isOnGroup and
     * isRemoved default to false when omitted.
     */
    fun changeGeoFencesVisibility(
        resId: Long?,
        zoneIds: List<Long>,
        visible: Boolean,
        isOnGroup: Boolean = false,
        isRemoved: Boolean = false
    )

    /**
     * Nullable, so callers must handle a session with no user.
     */
    fun getUser(): AppUser?

    fun isSameMobileAppProperties(
        currentAppName: String?,
        currentAppId: String?,
        currentDevice: String?
    ): Boolean

    fun isNewUnitsAvailable(): Boolean

    fun addNewUnits()

    fun clearNewUnits()

    fun createLocatorUrl(time: Long, unitsIds: LongArray): String

    /**
     * sid may be null; isNeedToRemoveToken defaults to false when omitted.
     */
    fun logout(sid: String?, isNeedToRemoveToken: Boolean = false)

    fun getLogEnablingOfDriverNamesOnMap(): Boolean

    fun setLogEnablingOfDriverNamesOnMap(value: Boolean)

    fun loginWithHash(hash: String)

    /**
     * The tab is a pair of Ints; setUnitInfoTab takes the same pair shape.
     */
    fun getUnitInfoTab(): Pair<Int, Int>

    fun setUnitInfoTab(tab: Pair<Int, Int>)

    /**
     * Both halves of the pair are nullable, so either the Long or the String may be absent on its
     * own.
     */
    fun getDateOfExpirationAlert(): Pair<Long?, String?>

    fun getDateOfLocalExpiration(): Long?

    fun isAlreadyLoggingExpiration(): Boolean

    fun setIsAlreadyLoggingExpiration(isAlert: Boolean)

    fun getAddUnitsIfMonitoringListIsEmpty(): Boolean

    fun setAddUnitsIfMonitoringListIsEmpty(value: Boolean)

    /**
     * Unlike getDateOfLocalExpiration, this date is a non-null Long.
     */
    fun getDateOfLastLocalExpirationAlert(): Long

    fun setDateOfLastLocalExpirationAlert(date: Long)

    fun getVideoUnitForMap(): AppUnit

    fun getCurrentResourceMeasureSystem(): Int

    /**
     * The mode is a plain Int, read and written through this getter and setMonitoringMode.
     */
    fun getMonitoringMode(): Int

    fun setMonitoringMode(mode: Int)

    fun getMeasureSystem(): Int

    fun getResourceMeasureSystem(resourceId: Long): Int

    fun canChangePassword(): Boolean

    fun getResourceId(): Long

    fun getCheckedNotificationNameForFiltering(): String?

    fun setCheckedNotificationNameForFiltering(checkedNotificationName: String)

    fun getNotificationTab(): Int

    fun setNotificationTab(notificationTab: Int)

    fun getInfoSectionItems(): List<InfoSectionItem>

    fun setInfoSectionItems(items: List<InfoSectionItem>)

    /**
     * setServerTime takes a raw Long, while this getter returns a ServerTime that also carries a
     * zone.
     */
    fun getServerTimeWithZone(): ServerTime

    fun setServerTime(serverTime: Long)

    fun getNavigationMenuItems(): List<NavigationMenuItem>

    fun setNavigationMenuItems(items: List<NavigationMenuItem>)

    /**
     * Nullable, unlike getUserMoveDuration, which always returns a Long.
     */
    fun getGPRSDuration(): Long?

    fun isNeedToShowIconTooltip(): Boolean

    fun setIsNeedToShowIconTooltip(value: Boolean)

    fun isNeedToShowInfoTooltip(): Boolean

    fun setIsNeedToShowInfoTooltip(value: Boolean)

    /**
     * Null when no camera position is stored.
     */
    fun loadMapCameraPosition(): MapCameraPositionDomain?

    fun saveMapCameraPosition(mapCameraPosition: MapCameraPositionDomain?)

    fun getUserMoveDuration(): Long

    fun getReportExecutionProperties(): ReportExecutionPropertiesDomain?

    fun saveReportExecutionProperties(reportExecutionProperties: ReportExecutionPropertiesDomain)

    fun hidePromoForIcons()

    fun isPromoForIconsRequired(): Boolean

    /**
     * The customizable unit card promo has separate hide and skip calls, each with its own check,
     * so the two states are read apart.
     */
    fun hidePromoForCustomizableUnitCard()

    fun isPromoForCustomizableUnitCardRequired(): Boolean

    fun skipPromoForCustomizableUnitCard()

    fun isPromoForCustomizableUnitCardSkipped(): Boolean

    /**
     * Both shown-geofence getters return a java.util.HashMap keyed by Long with lists of Long ids.
     */
    fun getShownGeoFences(): HashMap<Long, List<Long>>

    fun getShownGeoFencesInGroups(): HashMap<Long, List<Long>>

    fun hidePromoForMonitoringListSwipe()

    fun isPromoForMonitoringListSwipeRequired(): Boolean

    /**
     * Null when the user has no configuration stored yet.
     */
    fun loadUnitCardConfiguration(): UnitCardConfigurationDomain?

    fun saveUnitCardConfiguration(unitCardConfiguration: UnitCardConfigurationDomain)

    /**
     * Same signature exists on SettingsRepository; both read and write the same stored settings.
     */
    fun getUnitStreamsSettings(unitId: Long): UnitStreamsSettings

    fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettings)

    fun isSamePushTokens(): Boolean

    /**
     * Each analytics flag is a var, so every implementation must provide both a getter and a
     * setter for it.
     */
    var postCardCustomizedAnalytics: Boolean

    var postCardSensorsAnalytics: Boolean

    var postUnitGroupSearchAnalytics: Boolean

    var postUnitSearchAnalytics: Boolean

    var postGeoFenceGroupSearchAnalytics: Boolean

    var postGeoFenceSearchAnalytics: Boolean
}
