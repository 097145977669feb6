/*
 * Implements SessionLocal over two SharedPreferences files wrapped in Prefs, reading each value
 * from Prefs on every call instead of keeping it in fields; structured values are read back
 * through Prefs.json. Login goes through initSession, which clears the session file, writes the
 * SessionData fields, anchors server time, copies user fields through updateUserFields, refreshes
 * monitored groups and finally sets isSidChanged. updateUserFields can also run on its own to
 * refresh user data. Server time, DST ranges and time zone combine in getServerTimeWithDstZone.
 * logout clears only the session file.
 */
package com.jalberix.wialon.local.session

import android.content.Context
import com.jalberix.wialon.BuildConfig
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
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.utils.ServerTime
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.local.Prefs
import java.util.SimpleTimeZone

/**
 * SessionLocal on two preference files: "session" holds what the login gave and is cleared on
 * logout; "settings" holds the token, the server address and the user's map settings, and is shared
 * with AppSettingsStorage (the show-zoom-button key is the same in both).
 */
class SessionStorage(private val context: Context) : SessionLocal {

    /**
     * The two wrappers sit over separate private preference files. Only session is cleared, by
     * initSession and logout, so values under settings outlive a login.
     */
    private val session = Prefs(context.getSharedPreferences(SESSION, Context.MODE_PRIVATE))
    private val settings = Prefs(context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE))

    override fun getAjaxVersion() = session.string("ajax_version")
    // Server time in seconds, advanced by the local clock since it was last set.
    override fun getServerTime() =
        session.long("server_time") + (System.currentTimeMillis() - session.long("server_time_at")) / 1000
    /**
     * Stores the server seconds together with the local millis at that moment, and getServerTime
     * adds the whole seconds elapsed since. Example: set 1_000_000 at local 5_000_000 ms, then
     * read at 5_090_500 ms, and the result is 1_000_090.
     */
    override fun setServerTime(serverTime: Long) {
        session.put("server_time", serverTime)
        session.put("server_time_at", System.currentTimeMillis())
    }
    override fun setLastUserRefreshTime(time: Long) = session.put("last_user_refresh", time)
    override fun getLastUserRefreshTime() = session.long("last_user_refresh")
    // The server's licence has ended once its expiration date (seconds) is not after server time.
    override fun isWialonLocalExpired() = getDateOfExpiration()?.let { it <= getServerTime() } ?: false
    override fun getUserMoveDuration() = session.long("user_move_duration")
    override fun getToken() = settings.string("token")
    override fun setToken(token: String) = settings.put("token", token)
    /**
     * The current-resource access and measure lookups use this id.
     */
    override val resourceId get() = session.long("resource_id")
    /**
     * Defaults to true while no value is stored.
     */
    override fun getAddUnitsIfMonitoringListIsEmpty() = settings.bool("add_units_if_empty", true)
    override fun setAddUnitsIfMonitoringListIsEmpty(value: Boolean) = settings.put("add_units_if_empty", value)
    override fun getUserName() = session.string("user_name")
    /**
     * Email may be absent, so this is the nullable read, unlike the user name.
     */
    override fun getUserEmail() = session.stringOrNull("user_email")
    /**
     * Read from the display on each call and not stored.
     */
    override fun getDeviceDensity() = context.resources.displayMetrics.densityDpi
    override fun getAddressFormatFlags(): Int? = session.json("addr_flags")
    override fun getAddressFormatDistFromUnit(): Double? = session.json("addr_dist")
    override fun getAddressFormatCityRadius(): Double? = session.json("addr_radius")
    override val sid get() = session.string("sid")
    override fun getServerUrl() = settings.string("server_url")
    /**
     * String.hashCode depends only on the characters, so the same URL gives the same value in
     * every run, though different URLs can still collide.
     */
    override fun getServerUrlHash() = getServerUrl().hashCode()
    override fun getUserId() = session.long("user_id")
    override fun saveVideoMapUnitId(unitId: Long?) = session.put("video_map_unit", unitId)
    override val videoMapUnitID get() = session.longOrNull("video_map_unit")
    override val drivers get() = session.json<List<DriverData>>("drivers")
    override fun setDrivers(drivers: MutableList<DriverData>) = session.put("drivers", drivers)
    // Zones shown on the map: the ones shown singly and the ones shown through their groups.
    override fun getMapZones() = getShownGeoFences().apply {
        // Adds the zones shown through groups into the singly shown map for each resource,
        // dropping repeats. Example: z {7:[1,2]} and g {7:[2,3], 8:[4]} give {7:[1,2,3], 8:[4]}.
        getShownGeoFencesInGroups().forEach { (resId, ids) -> this[resId] = ((this[resId] ?: emptyList()) + ids).distinct() }
    }
    // The geofences param ("znsvlist") is {"z": {resId: [zoneIds]}, "g": {resId: [zoneIds shown by groups]}}.
    override fun getShownGeoFences() = geoFences("z")
    override fun getShownGeoFencesInGroups() = geoFences("g")
    /**
     * Any parse error, missing param or missing part yields an empty map. The result is copied
     * into a new HashMap, which getMapZones then mutates.
     */
    private fun geoFences(part: String): HashMap<Long, List<Long>> = runCatching {
        session.gson.fromJson(getGeoFencesParam(), GeoFencesParam::class.java)?.let { if (part == "z") it.z else it.g }
    }.getOrNull()?.let { HashMap(it) } ?: HashMap()
    override fun getGeoFencesParam() = session.string("geofences_param")
    override fun setGeoFencesParam(param: String) = session.put("geofences_param", param)
    /**
     * Resource ids are kept as strings. getAllSessionIds parses each one with toLong, which throws
     * on a non-numeric entry.
     */
    override var resources: List<String>?
        get() = session.json<List<String>>("resources")
        set(value) = session.put("resources", value)
    /**
     * Returns an empty mutable list when nothing is stored.
     */
    override fun getReportTemplates() = session.json<MutableList<ReportTemplateData>>("report_templates") ?: mutableListOf()
    override fun setReportTemplates(reportTemplates: MutableList<ReportTemplateData>) = session.put("report_templates", reportTemplates)
    override val typeLibrary get() = session.json<MutableList<ProfileTypeLibraryItemData>>("type_library")
    override fun setTypeLibrary(typeLibraryItems: MutableList<ProfileTypeLibraryItemData>) = session.put("type_library", typeLibraryItems)
    override fun getMobileAppProperties() = session.json<List<MobileAppData>>("mobile_apps") ?: emptyList()
    /**
     * Any entry with the same fcmToken is replaced, and the new one goes to the end of the list.
     */
    override fun addMobileApp(mobileAppData: MobileAppData) =
        session.put("mobile_apps", getMobileAppProperties().filter { it.fcmToken != mobileAppData.fcmToken } + mobileAppData)
    /**
     * first throws NoSuchElementException when no stored app has this token.
     */
    override fun getMobileApp(fcmToken: String) = getMobileAppProperties().first { it.fcmToken == fcmToken }
    /**
     * Matches by fcmToken only, not by the whole object.
     */
    override fun removeMobileApp(mobileAppData: MobileAppData) =
        session.put("mobile_apps", getMobileAppProperties().filter { it.fcmToken != mobileAppData.fcmToken })
    override fun getUserAccessLevel() = session.long("user_access")
    override fun getZonesFlag() = settings.int("zones_flag")
    override fun isUseGoogleTraffic() = settings.bool("google_traffic")
    override fun setUseGoogleTraffic(value: Boolean) = settings.put("google_traffic", value)
    override fun getLogEnablingOfDriverNamesOnMap() = settings.bool("log_driver_names")
    override fun setLogEnablingOfDriverNamesOnMap(value: Boolean) = settings.put("log_driver_names", value)
    override fun isUseUnitName() = settings.bool("use_unit_name", true)
    override fun setUseUnitName(value: Boolean) = settings.put("use_unit_name", value)
    /**
     * Set from the m_mm user property by updateUserFields.
     */
    override val isHostingMonitoringMode get() = session.bool("hosting_mode")
    override fun getMonitoringMode() = MonitoringMode(session.int("monitoring_mode"))
    override fun setMonitoringMode(monitoringMode: MonitoringMode) = session.put("monitoring_mode", monitoringMode.mode)
    override fun isGroupUnits() = settings.bool("group_units")
    override fun setUseGroupUnits(value: Boolean) = settings.put("group_units", value)
    /**
     * Maps group id to member unit ids, with hosting (true) and mobile (false) lists kept apart by
     * the key suffix.
     */
    private fun groups(isHosting: Boolean) = session.json<Map<Long, List<Long>>>("monitoring_groups_$isHosting") ?: emptyMap()
    override fun getMonitoringGroupsIds(isHosting: Boolean) = groups(isHosting).keys.toList()
    // The groups tab monitors the units of the monitored groups.
    override fun getMonitoringUnitIds(isHosting: Boolean, isUnitsTab: Boolean) =
        if (isUnitsTab) session.json<List<Long>>("monitoring_units_$isHosting") ?: emptyList()
        else groups(isHosting).values.flatten().distinct()
    override fun updateMonitoringIds(units: List<Long>, isHosting: Boolean) = session.put("monitoring_units_$isHosting", units)
    /**
     * Null member lists are stored as empty, so reads can flatten them without null checks.
     */
    override fun updateMonitoringIds(groups: Map<Long, List<Long>?>, isHosting: Boolean) =
        session.put("monitoring_groups_$isHosting", groups.mapValues { it.value ?: emptyList() })
    /**
     * The hosting list is written from mon_units_update in updateUserFields, and the mobile one
     * below comes from mon_units_update_m.
     */
    override fun getUpdatedMonitoringUnitIds() = session.json<List<Long>>("updated_units_true") ?: emptyList()
    override fun getUpdatedMobileMonitoringUnitIds() = session.json<List<Long>>("updated_units_false") ?: emptyList()
    override fun isUseUnitTrace() = settings.bool("use_unit_trace")
    /**
     * Returns the new value as 1 or 0.
     */
    override fun setUseUnitTrace(value: Boolean): Int {
        settings.put("use_unit_trace", value)
        return if (value) 1 else 0
    }
    override fun isUseUnitIcon() = settings.bool("use_unit_icon", true)
    override fun setUseUnitIcon(value: Boolean) = settings.put("use_unit_icon", value)
    // The user's time zone is kept as its UTC offset in seconds.
    override fun getTimeZone() = session.int("time_zone")
    /**
     * Reads the same key as getTimeZone, so both return the same offset.
     */
    override fun getTimeZoneInServerFormat() = session.int("time_zone")
    override fun getDateTimeFormat() = session.stringOrNull("date_time_format")
    override fun setDateTimeFormat(dateTimeFormat: String) = session.put("date_time_format", dateTimeFormat)
    /**
     * Current server time with the zone and DST rule that apply at that moment.
     */
    override val serverTimeWithZone get() = getServerTimeWithDstZone(getServerTime())
    // One hour is added to the offset while time lies in a stored DST range.
    override fun getServerTimeWithDstZone(time: Long): ServerTime {
        // The four stored values form two [from, to) ranges, and a null bound disables its range.
        // Example: with dst [100,200,null,null] and zone 7200, at time 150 the offset is 7_200_000
        // + 3_600_000 ms, and at 200 it is 7_200_000.
        val dst = session.json<List<Long?>>("dst")?.chunked(2)
            ?.any { (from, to) -> from != null && to != null && time in from until to } ?: false
        return ServerTime(time, SimpleTimeZone(getTimeZone() * 1000 + if (dst) 3_600_000 else 0, "server"))
    }
    /**
     * Always writes four entries, so chunked(2) yields two full pairs.
     */
    override fun setDst(dstFrom1: Long, dstTo1: Long, dstFrom2: Long?, dstTo2: Long?) =
        session.put("dst", listOf(dstFrom1, dstTo1, dstFrom2, dstTo2))
    override fun isShowZoomButton() = settings.bool(SHOW_ZOOM_BUTTON, true)
    override fun setShowZoomButton(value: Boolean) = settings.put(SHOW_ZOOM_BUTTON, value)
    override val isShowDirection get() = settings.bool("show_direction", true)
    override fun setShowDirection(value: Boolean) = settings.put("show_direction", value)
    override fun getMapProviderKeys() = session.json<List<MapProviderData>>("map_provider_keys") ?: emptyList()
    override fun setMapProviderKeys(keys: List<MapProviderData>) = session.put("map_provider_keys", keys)
    override var isSidChanged: Boolean
        get() = session.bool("sid_changed")
        set(value) = session.put("sid_changed", value)
    override fun getDateOfExpirationAlert() = session.json<Pair<Long, String>>("expiration_alert")
    /**
     * Null when no date is stored, which isWialonLocalExpired treats as not expired.
     */
    override fun getDateOfExpiration() = session.longOrNull("date_of_expiration")
    override fun getGPRSDuration() = session.longOrNull("gprs_duration")
    override fun isUseGeoFences() = settings.bool("use_geofences")
    override fun setUseGeoFences(value: Boolean) = settings.put("use_geofences", value)
    override fun isUseDriverName() = settings.bool("use_driver_name")
    override fun setUseDriverName(value: Boolean) = settings.put("use_driver_name", value)
    override fun isUseGeoFencesInsteadAddress() = settings.bool("geofences_instead_address")
    override fun setUseGeoFencesInsteadAddress(value: Boolean) = settings.put("geofences_instead_address", value)
    override fun canChangePassword() = session.bool("can_change_password")
    override fun setCanChangePassword(canChangePassword: Boolean) = session.put("can_change_password", canChangePassword)
    /**
     * Fixed per build through BuildConfig and not stored.
     */
    override fun canChangeServer() = BuildConfig.CHANGE_SERVER_AVAILABLE
    override fun getGeoCodingProvider() = session.string("geocoding_provider")
    /**
     * Defaults to 1 until the user's value is stored.
     */
    override fun getFirstWeekDay() = session.int("first_week_day", 1)
    override fun setFirstWeekDay(firstDayOfWeek: Int) = session.put("first_week_day", firstDayOfWeek)
    /**
     * Falls back to the user's measure when no map is stored or the resource has no entry.
     */
    override fun getResourceMeasure(resourceId: Long) =
        session.json<Map<Long, Int>>("resource_measure")?.get(resourceId) ?: measureUser
    override fun setResourceMeasure(measureResource: Map<Long, Int>) = session.put("resource_measure", measureResource)
    /**
     * Picks the lists for the current hosting mode. isUnitsMonitoringMode chooses the units-tab
     * list over the members of monitored groups.
     */
    override fun getAllSessionIds(isUnitsMonitoringMode: Boolean): MutableMap<ItemType, MutableSet<Long>> = mutableMapOf(
        ItemType.AVL_UNIT to getMonitoringUnitIds(isHostingMonitoringMode, isUnitsMonitoringMode).toMutableSet(),
        ItemType.AVL_UNIT_GROUP to getMonitoringGroupsIds(isHostingMonitoringMode).toMutableSet(),
        ItemType.AVL_RESOURCE to (resources ?: emptyList()).map { it.toLong() }.toMutableSet()
    )
    override val measureUser get() = session.int("measure")

    // A new login always starts a session that holds no items yet, hence isSidChanged.
    override fun initSession(session: SessionData, groups: List<GroupData>) {
        // The old session is cleared first, so no value from a previous login survives unless it
        // is written again below.
        this.session.prefs.edit().clear().apply()
        // Inside this block put goes to the session wrapper, while session.x reads the SessionData
        // argument, which shadows the field.
        with(this.session) {
            put("sid", session.sid)
            put("gis_sid", session.gisSid)
            put("ajax_version", session.ajaxVersion)
            put("local_version", session.localVersion)
            put("resource_id", session.resourceId)
            put("date_of_expiration", session.dateOfExpiration)
            put("expiration_alert", session.expirationAlert)
            put("gprs_duration", session.gprsDuration)
            put("geocoding_provider", session.geoCodingProvider)
            put("video_token", session.videoToken)
        }
        setServerTime(session.serverTime)
        // This must run before the group loop: after the clear, the monitored group ids exist only
        // once updateUserFields has copied mongr and m_mongr.
        updateUserFields(session.user)
        // Monitored groups take their members from the groups loaded with the session.
        listOf(true, false).forEach { hosting ->
            updateMonitoringIds(groups(hosting).mapValues { (id, ids) -> groups.find { it.id == id }?.unitIds ?: ids }, hosting)
        }
        isSidChanged = true
    }

    // User properties: "monu"/"m_monu" monitored units (hosting/mobile), "mongr"/"m_mongr" monitored
    // groups with their units, "mon_units_update"/"mon_units_update_m" new units, "m_mm" "1" for the
    // hosting list, "m_mm2" monitoring mode, "znsvlist" shown geofences.
    override fun updateUserFields(user: UserData) = with(session) {
        put("user_id", user.id)
        put("user_name", user.name)
        put("user_email", user.email)
        put("user_access", user.accessLevel)
        put("measure", user.measure)
        put("lang", user.lang)
        put("time_zone", user.timeZone)
        put("date_time_format", user.dateTimeFormat)
        put("first_week_day", user.firstWeekDay)
        put("can_change_password", user.canChangePassword)
        val props = user.customProperties
        // Written on each call, so hosting_mode turns false when m_mm is missing or is not "1".
        put("hosting_mode", props["m_mm"] == "1")
        // The stored mode stays as it was when m_mm2 is absent or not an integer.
        props["m_mm2"]?.toIntOrNull()?.let { put("monitoring_mode", it) }
        props["znsvlist"]?.let { put("geofences_param", it) }
        // Runs once for the hosting list (no prefixes, key suffix true) and once for the mobile
        // list (m_ prefix, _m suffix, key suffix false).
        listOf(true to "", false to "_m").forEach { (hosting, suffix) ->
            val mobile = if (hosting) "" else "m_"
            // Property strings are stored as they come and later decoded by Prefs.json, so they
            // are expected to hold JSON.
            props["${mobile}monu"]?.let { put("monitoring_units_$hosting", it) }
            props["${mobile}mongr"]?.let { put("monitoring_groups_$hosting", it) }
            // A blank value is stored as "[]" so it reads back as an empty list. An absent
            // property leaves the stored value unchanged.
            props["mon_units_update$suffix"]?.let { put("updated_units_$hosting", it.ifBlank { "[]" }) }
        }
    }

    /**
     * Kept in settings, so it outlives logout.
     */
    override fun setExpirationAlertFull(isExpirationAlertFull: Boolean) = settings.put("expiration_alert_full", isExpirationAlertFull)
    override fun isExpirationAlertFull() = settings.bool("expiration_alert_full")
    override fun setResourceAccess(userAccessLevel: Map<Long, Long>) = session.put("resource_access", userAccessLevel)
    /**
     * Null when the resource has no stored access level.
     */
    override fun getResourceAccess(resourceId: Long) = getAllResourcesAccess()[resourceId]
    override fun getAllResourcesAccess() = session.json<Map<Long, Long>>("resource_access") ?: emptyMap()
    // Message parameters are shown to every user.
    override val isParametersAvailable get() = true
    /**
     * Both checks go through isLocalVersionLowerThan. Example: "2301.5" keeps the digits 23015 and
     * takes 2301, so it is lower than 2304 but not lower than 2204. A value with no digits gives
     * false.
     */
    override val isLocalVersionLowerThan2304 get() = isLocalVersionLowerThan(2304)
    override fun isLocalVersionLowerThan2204() = isLocalVersionLowerThan(2204)
    // Only a local server reports its version; a hosting server is never "lower".
    private fun isLocalVersionLowerThan(version: Int) =
        session.string("local_version").filter { it.isDigit() }.take(4).toIntOrNull()?.let { it < version } ?: false
    override fun setIgnoreGeoFencesVisibilityUpdate(value: Boolean) = session.put("ignore_geofences_update", value)
    override fun isIgnoreGeoFencesVisibilityUpdate() = session.bool("ignore_geofences_update")
    override fun getMapLayer() = settings.int("map_layer")
    override fun setMapLayer(layer: Int) = settings.put("map_layer", layer)
    /**
     * English when no language is stored.
     */
    override fun getlang() = session.string("lang", "en")
    override fun getGeoFencesTab() = settings.int("geofences_tab")
    override fun setGeoFencesTab(tab: Int) = settings.put("geofences_tab", tab)
    /**
     * Only the session file is cleared, so the token, server URL and other settings stay for the
     * next login.
     */
    override fun logout() = session.prefs.edit().clear().apply()
    override fun getCurrentUnitId() = session.longOrNull("current_unit")
    override fun setCurrentUnitId(currentUnitId: Long?) = session.put("current_unit", currentUnitId)
    override fun getCurrentResourceAccess() = getResourceAccess(resourceId)
    override fun getCurrentResourceMeasure() = getResourceMeasure(resourceId)
    override fun getGisSid() = session.string("gis_sid")

    // Each analytics event is posted once per session: a flag is true until cleared.
    override fun getPostGeoFenceGroupSearchAnalytics() = session.bool("post_geofence_group_search", true)
    /**
     * initSession and logout clear these flags, so each event can be posted again after a new
     * login.
     */
    override fun setPostGeoFenceGroupSearchAnalytics(value: Boolean) = session.put("post_geofence_group_search", value)
    override fun getPostUnitSearchAnalytics() = session.bool("post_unit_search", true)
    override fun setPostUnitSearchAnalytics(value: Boolean) = session.put("post_unit_search", value)
    override fun getPostUnitGroupSearchAnalytics() = session.bool("post_unit_group_search", true)
    override fun setPostUnitGroupSearchAnalytics(value: Boolean) = session.put("post_unit_group_search", value)
    override fun getPostCardCustomizedAnalytics() = session.bool("post_card_customized", true)
    override fun setPostCardCustomizedAnalytics(value: Boolean) = session.put("post_card_customized", value)
    override fun getPostCardSensorsAnalytics() = session.bool("post_card_sensors", true)
    override fun setPostCardSensorsAnalytics(value: Boolean) = session.put("post_card_sensors", value)
    override fun getPostGeoFenceSearchAnalytics() = session.bool("post_geofence_search", true)
    override fun setPostGeoFenceSearchAnalytics(value: Boolean) = session.put("post_geofence_search", value)

    // Skipping lasts for the session; hiding (AppSettingsLocal) lasts.
    override fun isPromoForCustomizableUnitCardSkipped() = session.bool("promo_unit_card_skipped")
    override fun skipPromoForCustomizableUnitCard() = session.put("promo_unit_card_skipped", true)

    override fun saveUnitForVideoMap(item: UnitData?) = session.put("video_map_unit_data", item)
    override fun getUnitForVideoMap() = session.json<UnitData>("video_map_unit_data")
    /**
     * Written at login from SessionData and replaceable later.
     */
    override fun getVideoToken() = session.string("video_token")
    override fun setVideoToken(token: String) = session.put("video_token", token)

    /**
     * Kept in settings per unit, so they outlive logout. The per-file key adds the timestamp after
     * a further underscore.
     */
    override fun getUnitStreamsSettings(unitId: Long) = settings.json<UnitStreamsSettingsData>("streams_$unitId")
    /**
     * The parameter shadows the settings field, hence this.settings.
     */
    override fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettingsData) =
        this.settings.put("streams_$unitId", settings)
    override fun getVideoFilesCameraVisibilitySettings(unitId: Long, fileTimestamp: String) =
        settings.json<UnitStreamsSettingsData>("streams_${unitId}_$fileTimestamp")
    override fun saveVideoFilesCameraVisibilitySettings(unitId: Long, fileTimestamp: String, settings: UnitStreamsSettingsData) =
        this.settings.put("streams_${unitId}_$fileTimestamp", settings)

    /**
     * Stored in settings, so the last map view outlives logout.
     */
    override fun saveMapCameraPosition(mapCameraPosition: MapCameraPositionData?) = settings.put("map_camera", mapCameraPosition)
    override fun loadMapCameraPosition() = settings.json<MapCameraPositionData>("map_camera")

    /**
     * Gson fills z and g by field name, and a missing part stays null.
     */
    private class GeoFencesParam(val z: Map<Long, List<Long>>?, val g: Map<Long, List<Long>>?)

    /**
     * Names of the two preference files and the zoom-button key.
     */
    companion object {
        const val SESSION = "session"
        const val SETTINGS = "settings"
        const val SHOW_ZOOM_BUTTON = "show_zoom_button"
    }
}
