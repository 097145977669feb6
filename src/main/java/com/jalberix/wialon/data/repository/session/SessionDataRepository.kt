/*
 * Implements SessionRepository by delegating to SessionLocal, AppSettingsLocal, SessionRemote and
 * ItemRemote. Login points UrlSource.mainApiUrl at the stored server, opens a remote session and
 * hands it to initSession. initSession fills SessionLocal with groups, the type library, resource
 * access and measures, drivers and report templates, or ends the session when the local licence
 * has expired. Monitoring lists, monitoring mode and geofence visibility are written to
 * SessionLocal first and then sent to the server. After new units are added or cleared, the user
 * is reloaded so its local fields follow the server.
 */
package com.jalberix.wialon.data.repository.session

import com.google.gson.Gson
import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.mapper.toDomain
import com.jalberix.wialon.data.model.MonitoringMode
import com.jalberix.wialon.data.model.SessionData
import com.jalberix.wialon.data.model.toDataModel
import com.jalberix.wialon.data.model.toDomainModel
import com.jalberix.wialon.data.repository.BaseRepository
import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.data.repository.notification.toData
import com.jalberix.wialon.domain.entities.AppUser
import com.jalberix.wialon.domain.entities.InfoSectionItem
import com.jalberix.wialon.domain.entities.MapCameraPositionDomain
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.entities.menu.NavigationMenuItem
import com.jalberix.wialon.domain.entities.reports.ReportExecutionPropertiesDomain
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings
import com.jalberix.wialon.domain.repository.SessionRepository
import javax.inject.Inject

/**
 * Session state over SessionLocal and the per-user settings of AppSettingsLocal. Every per-user
 * setting is keyed by the stored server URL, on read and on write alike.
 */
class SessionDataRepository @Inject constructor(
    private val sessionLocal: SessionLocal,
    private val appSettingsLocal: AppSettingsLocal,
    private val sessionRemote: SessionRemote,
    private val itemRemote: ItemRemote
) : BaseRepository(), SessionRepository {

    /**
     * Getters rather than stored values, so each call reads the user, URL and sid current at that
     * moment, which change with login and logout.
     */
    private val url get() = sessionLocal.getServerUrl()
    private val user get() = sessionLocal.getUserId()
    private val sessionId get() = sessionLocal.sid

    override fun getSid() = sessionLocal.sid
    override fun getUserId() = sessionLocal.getUserId()
    override fun getToken() = sessionLocal.getToken()
    override fun getVideoToken() = sessionLocal.getVideoToken()
    override fun checkSession(sid: String) = sessionRemote.checkSession(sid)
    /**
     * Read from AppSettingsLocal without a user or URL key, unlike most settings further down.
     */
    override fun isUnitsMonitoringMode() = appSettingsLocal.isUnitsMonitoringMode()
    override fun setIsUnitsMonitoringMode(isUnits: Boolean) = appSettingsLocal.setIsUnitsMonitoringMode(isUnits)
    override fun getMonitoringUnitIds(isHosting: Boolean, isUnitsTab: Boolean) =
        sessionLocal.getMonitoringUnitIds(isHosting, isUnitsTab)
    override fun getMonitoringGroupsIds(isHosting: Boolean) = sessionLocal.getMonitoringGroupsIds(isHosting)

    // The app's own (not hosting) lists are kept in the user's properties on the server as well.
    override fun updateMonitoringIds(units: List<Long>, isHosting: Boolean) {
        // The local list is saved before the server call, so it stays changed even if that call
        // throws.
        sessionLocal.updateMonitoringIds(units, isHosting)
        if (!isHosting) itemRemote.updateMobileMonitoringList(units, user, sessionId)
    }

    override fun updateMonitoringIds(groups: Map<Long, List<Long>>, isHosting: Boolean) {
        sessionLocal.updateMonitoringIds(groups, isHosting)
        // Same order as for units: local first, then the server for the app's own lists.
        if (!isHosting) itemRemote.updateMobileMonitoringGroup(groups, user, sessionId)
    }

    override fun isHostingMonitoringMode() = sessionLocal.isHostingMonitoringMode
    override fun getGeoFencesTab() = sessionLocal.getGeoFencesTab()
    /**
     * Stored as 1 for groups and 0 for single geofences.
     */
    override fun setGeoFencesTab(isGroup: Boolean) = sessionLocal.setGeoFencesTab(if (isGroup) 1 else 0)

    // The token of the session changed: the session is replaced by one of the stored token.
    override fun changeToken(sid: String) {
        // The old session is ended before the new login, so if that login fails no session is
        // left.
        sessionRemote.logout(sid)
        login(sessionLocal.getToken())
    }

    override fun login(token: String) {
        // UrlSource.mainApiUrl is shared state, set here from the stored server URL before any
        // remote call.
        UrlSource.mainApiUrl = url
        val session = sessionRemote.login(token)
        // The token is saved only after the remote login returned, so a refused token is not
        // stored.
        sessionLocal.setToken(token)
        initSession(session)
    }

    override fun loginWithHash(hash: String) {
        UrlSource.mainApiUrl = url
        // Unlike login, no token is saved here.
        initSession(sessionRemote.loginWithHash(hash))
    }

    // A server whose licence has expired is not used: its session is ended at once. Otherwise the
    // session keeps the type library and each resource's access, measure and drivers for the units.
    private fun initSession(session: SessionData) {
        // The licence check runs after SessionLocal is initialised; on expiry the remote session
        // is ended and local state cleared before the exception is thrown, so nothing more is
        // loaded.
        sessionLocal.initSession(session, itemRemote.loadAllGroups(session.sid))
        if (sessionLocal.isWialonLocalExpired()) {
            logout(session.sid)
            throw IllegalStateException("The server licence has expired")
        }
        // toMutableList hands SessionLocal a new list built from the loaded one.
        sessionLocal.setTypeLibrary(itemRemote.loadTypeLibrary(session.sid).toMutableList())
        val resources = itemRemote.loadAllResources(session.sid)
        // The maps of all resources are merged with +, so a key present in several keeps the later
        // resource's value: {1=a} then {1=b} gives {1=b}. Measures are merged the same way.
        sessionLocal.setResourceAccess(resources.fold(emptyMap()) { access, it -> access + it.userAcl })
        sessionLocal.setResourceMeasure(resources.fold(emptyMap()) { measure, it -> measure + it.measureUnits })
        // The units carry the drivers bound to them
        sessionLocal.setDrivers(resources.flatMap { it.drivers }.toMutableList())
        // Units and groups offer a report when a resource holds a template for their type
        sessionLocal.setReportTemplates(resources.flatMap { itemRemote.loadReportsTemplate(it.id, session.sid) }.toMutableList())
    }

    override fun setToken(token: String) = sessionLocal.setToken(token)

    // The shown geofences live in the user's "znsvlist" property: zones shown one by one ("z") and
    // through their groups ("g"). A null resId applies to every resource; removed zones leave both.
    override fun changeGeoFencesVisibility(resId: Long?, zoneIds: List<Long>, visible: Boolean, isOnGroup: Boolean, isRemoved: Boolean) {
        val zones = sessionLocal.getShownGeoFences()
        val groups = sessionLocal.getShownGeoFencesInGroups()
        // For a removal both maps are edited and visible is ignored; otherwise only the map picked
        // by isOnGroup is edited.
        val targets = if (isRemoved) listOf(zones, groups) else listOf(if (isOnGroup) groups else zones)
        // With a null resId only resources already in the map are changed, so showing zones that
        // way adds no new resource entry; with a given resId a missing entry is created, possibly
        // empty.
        targets.forEach { map ->
            (resId?.let { listOf(it) } ?: map.keys.toList()).forEach { id ->
                val rest = (map[id] ?: emptyList()) - zoneIds.toSet()
                // Example: map[5]=[1,2], zoneIds=[2,3]; rest is [1], so showing gives [1,2,3] and
                // hiding gives [1]. Removing first keeps each id once.
                map[id] = if (visible && !isRemoved) rest + zoneIds else rest
            }
        }
        // Both maps are serialised in full on every change, stored locally and then sent as the
        // user's property.
        val param = Gson().toJson(mapOf("z" to zones, "g" to groups))
        sessionLocal.setGeoFencesParam(param)
        itemRemote.changeGeofencePreferences(user, param, sessionId)
    }

    /**
     * An empty sid means no open session, so no user is returned.
     */
    override fun getUser() = if (sessionId.isEmpty()) null else AppUser(user, sessionLocal.getUserName(), sessionLocal.getUserEmail())

    /**
     * The stored app entry whose fcmToken equals the device push token; null when there is no
     * token or no match.
     */
    private fun currentMobileApp() =
        appSettingsLocal.getFcmOrHuaweiToken()?.let { token -> sessionLocal.getMobileAppProperties().find { it.fcmToken == token } }

    /**
     * False when this device has no matching entry.
     */
    override fun isSameMobileAppProperties(currentAppName: String?, currentAppId: String?, currentDevice: String?) =
        currentMobileApp()?.let { it.appName == currentAppName && it.appId == currentAppId && it.device == currentDevice } ?: false

    /**
     * True only when the stored app properties include this device's push token.
     */
    override fun isSamePushTokens() = currentMobileApp() != null

    // New units are offered for the app's own list; the server clears its mark, then the user is
    // read again.
    override fun isNewUnitsAvailable() = sessionLocal.getUpdatedMobileMonitoringUnitIds().isNotEmpty()

    override fun addNewUnits() {
        // monitoringUnits is the app's own units-tab list, not the hosting one.
        itemRemote.addNewUnits(user, sessionLocal.getUpdatedMobileMonitoringUnitIds(),
            sessionLocal.getMonitoringUnitIds(false, true), sessionId, sessionLocal.isLocalVersionLowerThan2304)
        refreshUser()
    }

    override fun clearNewUnits() {
        itemRemote.clearNewUnits(user, sessionId)
        refreshUser()
    }

    private fun refreshUser() {
        // The refresh time is the stored server time, not the device clock.
        sessionLocal.updateUserFields(sessionRemote.loadUser(user, sessionId))
        sessionLocal.setLastUserRefreshTime(sessionLocal.getServerTime())
    }

    /**
     * time is passed to the server as the link's duration in seconds.
     */
    override fun createLocatorUrl(time: Long, unitsIds: LongArray) = sessionRemote.createLocatorLink(time, unitsIds, sessionId)

    override fun logout(sid: String?, isNeedToRemoveToken: Boolean) {
        // A null sid skips the remote logout, yet local session state is always cleared; the token
        // stays unless removal is asked for.
        sid?.let { sessionRemote.logout(it) }
        sessionLocal.logout()
        if (isNeedToRemoveToken) sessionLocal.setToken("")
    }

    override fun getLogEnablingOfDriverNamesOnMap() = sessionLocal.getLogEnablingOfDriverNamesOnMap()
    override fun setLogEnablingOfDriverNamesOnMap(value: Boolean) = sessionLocal.setLogEnablingOfDriverNamesOnMap(value)
    override fun getUnitInfoTab() = appSettingsLocal.getUnitInfoTab()
    override fun setUnitInfoTab(tab: Pair<Int, Int>) = appSettingsLocal.setUnitInfoTab(tab)
    /**
     * Gives a pair of nulls rather than null when nothing is stored.
     */
    override fun getDateOfExpirationAlert() = sessionLocal.getDateOfExpirationAlert().let { Pair(it?.first, it?.second) }
    override fun getDateOfLocalExpiration() = sessionLocal.getDateOfExpiration()
    /**
     * Expiration alert flags are keyed by server URL alone, shared by all users of that server.
     */
    override fun isAlreadyLoggingExpiration() = appSettingsLocal.isAlreadyLoggingExpiration(url)
    override fun setIsAlreadyLoggingExpiration(isAlert: Boolean) = appSettingsLocal.setIsAlreadyLoggingExpiration(url, isAlert)
    override fun getAddUnitsIfMonitoringListIsEmpty() = sessionLocal.getAddUnitsIfMonitoringListIsEmpty()
    override fun setAddUnitsIfMonitoringListIsEmpty(value: Boolean) = sessionLocal.setAddUnitsIfMonitoringListIsEmpty(value)
    override fun getDateOfLastLocalExpirationAlert() = appSettingsLocal.getDateOfLastLocalExpirationAlert(url)
    override fun setDateOfLastLocalExpirationAlert(date: Long) = appSettingsLocal.setDateOfLastLocalExpirationAlert(url, date)

    /**
     * Throws IllegalStateException when no unit is chosen; the unit is built without drivers.
     */
    override fun getVideoUnitForMap() = toDomain(
        checkNotNull(sessionLocal.getUnitForVideoMap()) { "No unit is chosen for the video map" },
        sessionId, sessionLocal.measureUser, sessionLocal.serverTimeWithZone, sessionLocal.isShowDirection,
        sessionLocal.isParametersAvailable, emptyList()
    )

    override fun getCurrentResourceMeasureSystem() = sessionLocal.getCurrentResourceMeasure()
    /**
     * Unwraps the int held by the stored MonitoringMode.
     */
    override fun getMonitoringMode() = sessionLocal.getMonitoringMode().mode

    /**
     * Stored locally before the server call, which receives the user id.
     */
    override fun setMonitoringMode(mode: Int) {
        sessionLocal.setMonitoringMode(MonitoringMode(mode))
        itemRemote.updateNewMobileMonitoringMode(MonitoringMode(mode), user, sessionId)
    }

    override fun getMeasureSystem() = sessionLocal.measureUser
    override fun getResourceMeasureSystem(resourceId: Long) = sessionLocal.getResourceMeasure(resourceId)
    override fun canChangePassword() = sessionLocal.canChangePassword()
    override fun getResourceId() = sessionLocal.resourceId
    /**
     * Notification, tooltip, menu and card settings are keyed by user and server URL together.
     */
    override fun getCheckedNotificationNameForFiltering() = appSettingsLocal.getCheckedNotificationNameForFiltering(user, url)
    override fun setCheckedNotificationNameForFiltering(checkedNotificationName: String) =
        appSettingsLocal.setCheckedNotificationNameForFiltering(user, url, checkedNotificationName)
    override fun getNotificationTab() = appSettingsLocal.getNotificationTab(user, url)
    override fun setNotificationTab(notificationTab: Int) = appSettingsLocal.setNotificationTab(user, url, notificationTab)
    override fun getInfoSectionItems() = appSettingsLocal.getInfoSectionItems(user, url).map { it.toDomainModel() }
    override fun setInfoSectionItems(items: List<InfoSectionItem>) =
        appSettingsLocal.setInfoSectionItems(user, url, items.map { it.toDataModel() })
    override fun getServerTimeWithZone() = sessionLocal.serverTimeWithZone
    override fun setServerTime(serverTime: Long) = sessionLocal.setServerTime(serverTime)
    override fun getNavigationMenuItems() = appSettingsLocal.getNavigationMenuItems(user, url).map { it.toDomainModel() }
    override fun setNavigationMenuItems(items: List<NavigationMenuItem>) =
        appSettingsLocal.setNavigationMenuItems(user, url, items.map { it.toDataModel() })
    override fun getGPRSDuration() = sessionLocal.getGPRSDuration()
    override fun isNeedToShowIconTooltip() = appSettingsLocal.isNeedToShowIconTooltip(user, url)
    override fun setIsNeedToShowIconTooltip(value: Boolean) = appSettingsLocal.setIsNeedToShowIconTooltip(user, url, value)
    override fun isNeedToShowInfoTooltip() = appSettingsLocal.isNeedToShowInfoTooltip(user, url)
    override fun setIsNeedToShowInfoTooltip(value: Boolean) = appSettingsLocal.setIsNeedToShowInfoTooltip(user, url, value)
    /**
     * Null when no camera position is saved.
     */
    override fun loadMapCameraPosition() = sessionLocal.loadMapCameraPosition()?.toDomainModel()
    override fun saveMapCameraPosition(mapCameraPosition: MapCameraPositionDomain?) =
        sessionLocal.saveMapCameraPosition(mapCameraPosition?.toDataModel())
    override fun getUserMoveDuration() = sessionLocal.getUserMoveDuration()
    override fun getReportExecutionProperties() = appSettingsLocal.getReportExecutionProperties(user, url)?.toDomainModel()
    override fun saveReportExecutionProperties(reportExecutionProperties: ReportExecutionPropertiesDomain) =
        appSettingsLocal.saveReportExecutionProperties(user, url, reportExecutionProperties.toDataModel())
    override fun hidePromoForIcons() = appSettingsLocal.hidePromoForIcons(user, url)
    override fun isPromoForIconsRequired() = appSettingsLocal.isPromoForIconsRequired(user, url)
    override fun hidePromoForCustomizableUnitCard() = appSettingsLocal.hidePromoForCustomizableUnitCard(user, url)
    override fun isPromoForCustomizableUnitCardRequired() = appSettingsLocal.isPromoForCustomizableUnitCardRequired(user, url)
    /**
     * Skipping is kept in SessionLocal, while hiding is kept per user and URL in AppSettingsLocal.
     */
    override fun skipPromoForCustomizableUnitCard() = sessionLocal.skipPromoForCustomizableUnitCard()
    override fun isPromoForCustomizableUnitCardSkipped() = sessionLocal.isPromoForCustomizableUnitCardSkipped()
    override fun getShownGeoFences() = sessionLocal.getShownGeoFences()
    override fun getShownGeoFencesInGroups() = sessionLocal.getShownGeoFencesInGroups()
    override fun hidePromoForMonitoringListSwipe() = appSettingsLocal.hidePromoForMonitoringListSwipe(user, url)
    override fun isPromoForMonitoringListSwipeRequired() = appSettingsLocal.isPromoForMonitoringListSwipeRequired(user, url)
    /**
     * Null when no unit card configuration is stored.
     */
    override fun loadUnitCardConfiguration() = appSettingsLocal.loadUnitCardConfiguration(user, url)?.toDomainModel()
    override fun saveUnitCardConfiguration(unitCardConfiguration: UnitCardConfigurationDomain) =
        appSettingsLocal.saveUnitCardConfiguration(user, url, unitCardConfiguration.toDataModel())
    /**
     * A unit without stored settings gets a default UnitStreamsSettings.
     */
    override fun getUnitStreamsSettings(unitId: Long) = sessionLocal.getUnitStreamsSettings(unitId)?.toDomain() ?: UnitStreamsSettings()
    override fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettings) =
        sessionLocal.saveUnitStreamsSettings(unitId, settings.toData())

    /**
     * Each analytics flag is read and written straight through SessionLocal; nothing is cached
     * here.
     */
    override var postCardCustomizedAnalytics: Boolean
        get() = sessionLocal.getPostCardCustomizedAnalytics()
        set(value) = sessionLocal.setPostCardCustomizedAnalytics(value)
    override var postCardSensorsAnalytics: Boolean
        get() = sessionLocal.getPostCardSensorsAnalytics()
        set(value) = sessionLocal.setPostCardSensorsAnalytics(value)
    override var postUnitGroupSearchAnalytics: Boolean
        get() = sessionLocal.getPostUnitGroupSearchAnalytics()
        set(value) = sessionLocal.setPostUnitGroupSearchAnalytics(value)
    override var postUnitSearchAnalytics: Boolean
        get() = sessionLocal.getPostUnitSearchAnalytics()
        set(value) = sessionLocal.setPostUnitSearchAnalytics(value)
    override var postGeoFenceGroupSearchAnalytics: Boolean
        get() = sessionLocal.getPostGeoFenceGroupSearchAnalytics()
        set(value) = sessionLocal.setPostGeoFenceGroupSearchAnalytics(value)
    override var postGeoFenceSearchAnalytics: Boolean
        get() = sessionLocal.getPostGeoFenceSearchAnalytics()
        set(value) = sessionLocal.setPostGeoFenceSearchAnalytics(value)
}
