/*
 * Implements AppSettingsLocal on SharedPreferences through Prefs: each getter reads one key with a
 * default, and each setter writes it back. Keys come in three scopes: global names, names prefixed
 * by a server URL, and names for one user on one server built by key. Some values are not stored
 * at all but read from BuildConfig, the package manager, the OS build or the file system.
 * Structured values such as report properties, card configuration and menu lists are stored as
 * JSON, and the JSON reader returns null when nothing was saved.
 */
package com.jalberix.wialon.local.application

import android.content.Context
import android.os.Build
import com.jalberix.wialon.BuildConfig
import com.jalberix.wialon.data.model.InfoSectionItemData
import com.jalberix.wialon.data.model.NavigationMenuItemData
import com.jalberix.wialon.data.model.ReportExecutionPropertiesData
import com.jalberix.wialon.data.model.UnitCardConfigurationData
import com.jalberix.wialon.data.model.UnitIconData
import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.local.Prefs
import com.jalberix.wialon.local.session.SessionStorage
import java.io.File
import java.util.UUID

/**
 * AppSettingsLocal on the "settings" preference file, which SessionStorage shares. Values of one
 * user on one server are kept under "<userId>_<url>_<name>"; the caller passes the same URL on
 * read and write.
 */
class AppSettingsStorage(private val context: Context) : AppSettingsLocal {

    /**
     * The file is opened in private mode under the name from SessionStorage.SETTINGS. Because both
     * classes write there, new key names here must differ from SessionStorage's.
     */
    private val prefs = Prefs(context.getSharedPreferences(SessionStorage.SETTINGS, Context.MODE_PRIVATE))

    /**
     * Example: user 42 and url srv with name notification_tab give 42_srv_notification_tab. The
     * URL goes in verbatim, so any difference in the string, such as a trailing slash, yields a
     * separate key.
     */
    private fun key(userId: Long, url: String, name: String) = "${userId}_${url}_$name"

    override fun isAppWhiteLabeled() = BuildConfig.IS_WHITELABEL
    /**
     * True when any of three su binary paths exists; the file system is checked on every call, and
     * nothing is cached.
     */
    override fun isDeviceRooted() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
    // The app ships no unit icon set of its own; icons come from the server's library.
    override fun loadUnitIcons() = emptyList<UnitIconData>()
    override fun getCheckedNotificationNameForFiltering(userId: Long, serverUrl: String) =
        prefs.string(key(userId, serverUrl, "notification_filter"))
    override fun setCheckedNotificationNameForFiltering(userId: Long, serverUrl: String, checkedNotificationName: String) =
        prefs.put(key(userId, serverUrl, "notification_filter"), checkedNotificationName)
    /**
     * Null until a save has happened for this user and server. The object is decoded from JSON
     * again on each read.
     */
    override fun getReportExecutionProperties(userId: Long, serverUrl: String) =
        prefs.json<ReportExecutionPropertiesData>(key(userId, serverUrl, "report_properties"))
    override fun saveReportExecutionProperties(userId: Long, serverUrl: String, reportExecutionProperties: ReportExecutionPropertiesData) =
        prefs.put(key(userId, serverUrl, "report_properties"), reportExecutionProperties)
    /**
     * Global key with a default of true, so a fresh install starts in units mode.
     */
    override fun isUnitsMonitoringMode() = prefs.bool("units_monitoring_mode", true)
    override fun setIsUnitsMonitoringMode(value: Boolean) = prefs.put("units_monitoring_mode", value)
    override fun getAppId() = BuildConfig.APPLICATION_ID
    override fun getVersionName() = BuildConfig.VERSION_NAME
    /**
     * Reads the label from the installed application info on each call, so it follows the device
     * language.
     */
    override fun getAppName() = context.applicationInfo.loadLabel(context.packageManager).toString()
    override fun getOsVersion(): String = Build.VERSION.RELEASE
    override fun getAppVersionCode() = BuildConfig.VERSION_CODE.toLong()
    /**
     * Generated on the first call and saved, so later calls return the same random UUID until the
     * preferences are cleared.
     */
    override fun getUserUniqueId() = prefs.stringOrNull("unique_id") ?: UUID.randomUUID().toString().also { prefs.put("unique_id", it) }
    /**
     * Null until setLastVersionCode has run once.
     */
    override fun getLastVersionCode() = prefs.longOrNull("last_version_code")
    override fun setLastVersionCode(versionCode: Long) = prefs.put("last_version_code", versionCode)
    /**
     * Declared nullable, yet it always returns the build's version code here.
     */
    override fun getCurrentVersionCode(): Long? = BuildConfig.VERSION_CODE.toLong()
    override fun getLastUpdateDate() = prefs.long("last_update_date")
    override fun setLastUpdateDate(updateDate: Long) = prefs.put("last_update_date", updateDate)
    override fun getFirstInstallDate() = prefs.long("first_install_date")
    override fun setFirstInstallDate(firstInstallDate: Long) = prefs.put("first_install_date", firstInstallDate)
    override fun isShowNotificationEventsInHistory(userId: Long, serverUrl: String) =
        prefs.bool(key(userId, serverUrl, "notification_events_in_history"))
    override fun setShowNotificationEventsInHistory(userId: Long, serverUrl: String, show: Boolean) =
        prefs.put(key(userId, serverUrl, "notification_events_in_history"), show)
    override fun getNotificationTab(userId: Long, serverUrl: String) = prefs.int(key(userId, serverUrl, "notification_tab"))
    override fun setNotificationTab(userId: Long, serverUrl: String, notificationTab: Int) =
        prefs.put(key(userId, serverUrl, "notification_tab"), notificationTab)
    /**
     * Per server only, not per user: every user on one server shares this alert date and the
     * logging flag below.
     */
    override fun getDateOfLastLocalExpirationAlert(serverUrl: String) = prefs.long("${serverUrl}_local_expiration_alert")
    override fun setDateOfLastLocalExpirationAlert(serverUrl: String, date: Long) = prefs.put("${serverUrl}_local_expiration_alert", date)
    override fun isAlreadyLoggingExpiration(serverUrl: String) = prefs.bool("${serverUrl}_logging_expiration")
    override fun setIsAlreadyLoggingExpiration(serverUrl: String, isAlreadyLogging: Boolean) =
        prefs.put("${serverUrl}_logging_expiration", isAlreadyLogging)
    /**
     * The FCM token wins when both are stored; the result is null only if neither exists.
     */
    override fun getFcmOrHuaweiToken() = prefs.stringOrNull("fcm_token") ?: prefs.stringOrNull("huawei_token")
    override fun setFcmToken(token: String) = prefs.put("fcm_token", token)
    override fun setHuaweiPushToken(token: String) = prefs.put("huawei_token", token)
    /**
     * Example: with only a huawei token stored, this gives huawei; with both stored, or neither,
     * it gives fcm.
     */
    override fun getPushType() = if (prefs.stringOrNull("fcm_token") == null && prefs.stringOrNull("huawei_token") != null) "huawei" else "fcm"
    /**
     * Defaults to true, so notifications count as switched on until false is saved for this user
     * and server.
     */
    override fun getNotificationSwitchStatus(userId: Long, serverUrl: String) = prefs.bool(key(userId, serverUrl, "notification_switch"), true)
    override fun setNotificationSwitchStatus(userId: Long, serverUrl: String, isEnabled: Boolean) =
        prefs.put(key(userId, serverUrl, "notification_switch"), isEnabled)
    /**
     * The map is stored whole as JSON; a missing key reads as an empty map.
     */
    override fun getMostUsedNavigationApps() = prefs.json<Map<String, Int>>("navigation_apps") ?: emptyMap()
    override fun setMostUsedNavigationApps(mostUsedNavigationAppsMap: Map<String, Int>) = prefs.put("navigation_apps", mostUsedNavigationAppsMap)
    override fun getRingtoneId() = prefs.int("ringtone_id")
    override fun setRingtoneId(ringtoneId: Int) = prefs.put("ringtone_id", ringtoneId)
    /**
     * Checks the raw key, because getRingtoneId cannot tell a missing value from a stored 0.
     */
    override fun isRingtoneIdPropertyNotExist() = !prefs.prefs.contains("ringtone_id")
    override fun getDateOfLastAccountExpirationAlert() = prefs.long("account_expiration_alert")
    override fun setDateOfLastAccountExpirationAlert(date: Long) = prefs.put("account_expiration_alert", date)
    override fun getBlockScreenMode() = prefs.int("block_screen_mode")
    override fun setBlockScreenMode(blockScreenMode: Int) = prefs.put("block_screen_mode", blockScreenMode)
    override fun getDarkModeSettings() = prefs.int("dark_mode")
    override fun setDarkModeSettings(mode: Int) = prefs.put("dark_mode", mode)
    /**
     * Both tooltips default to true, so they show until hidden for this user and server.
     */
    override fun isNeedToShowInfoTooltip(userId: Long, mainApiUrl: String) = prefs.bool(key(userId, mainApiUrl, "info_tooltip"), true)
    override fun setIsNeedToShowInfoTooltip(userId: Long, serverUrl: String, value: Boolean) = prefs.put(key(userId, serverUrl, "info_tooltip"), value)
    override fun isNeedToShowIconTooltip(userId: Long, mainApiUrl: String) = prefs.bool(key(userId, mainApiUrl, "icon_tooltip"), true)
    override fun setIsNeedToShowIconTooltip(userId: Long, serverUrl: String, value: Boolean) = prefs.put(key(userId, serverUrl, "icon_tooltip"), value)
    override fun isRateDialogShown() = prefs.bool("rate_dialog_shown")
    override fun setRateDialogShown(value: Boolean) = prefs.put("rate_dialog_shown", value)
    override fun getNeverShowRateDialog() = prefs.bool("never_show_rate")
    override fun setNeverShowRateDialog(value: Boolean) = prefs.put("never_show_rate", value)
    override fun getRateLaterDate() = prefs.long("rate_later_date")
    override fun setRateLaterDate(time: Long) = prefs.put("rate_later_date", time)
    /**
     * Each call reads, adds one and saves. The first call for a user returns 1 and the second
     * returns 2, and nothing in this class resets the count.
     */
    override fun getIncrementedLaterCount(userId: Long) = increment("${userId}_rate_later_count")
    override fun setIsRootDeviceAnalyticsEventSent() = prefs.put("root_event_sent", true)
    override fun getIsRootDeviceAnalyticsEventSent() = prefs.bool("root_event_sent")
    /**
     * Promo getters invert a hidden flag, so nothing stored means the promo is required. Each hide
     * call stores true, and nothing in this class clears it.
     */
    override fun isPromoForMonitoringListSwipeRequired(userId: Long, apiUrl: String) = !prefs.bool(key(userId, apiUrl, "promo_swipe_hidden"))
    override fun hidePromoForMonitoringListSwipe(userId: Long, apiUrl: String) = prefs.put(key(userId, apiUrl, "promo_swipe_hidden"), true)
    override fun isPromoForIconsRequired(userId: Long, apiUrl: String) = !prefs.bool(key(userId, apiUrl, "promo_icons_hidden"))
    override fun hidePromoForIcons(userId: Long, apiUrl: String) = prefs.put(key(userId, apiUrl, "promo_icons_hidden"), true)
    override fun isPromoForCustomizableUnitCardRequired(userId: Long, apiUrl: String) = !prefs.bool(key(userId, apiUrl, "promo_unit_card_hidden"))
    override fun hidePromoForCustomizableUnitCard(userId: Long, apiUrl: String) = prefs.put(key(userId, apiUrl, "promo_unit_card_hidden"), true)
    /**
     * Stored globally; reads as 0 until a version has been skipped.
     */
    override fun setVersionCodeToSkip(versionCode: Int) = prefs.put("version_code_to_skip", versionCode)
    override fun getVersionCodeToSkip() = prefs.int("version_code_to_skip")
    override fun setFirstStart(value: Boolean) = prefs.put("first_start", value)
    /**
     * Defaults to true, so the first start holds until setFirstStart(false) is called.
     */
    override fun isFirstStart() = prefs.bool("first_start", true)
    override fun setLastPostLoginDate(lastPostLoginDate: Long) = prefs.put("last_post_login_date", lastPostLoginDate)
    override fun getLastPostLoginDate() = prefs.long("last_post_login_date")
    /**
     * Null until saved; a stored configuration is decoded into UnitCardConfigurationData on each
     * read.
     */
    override fun loadUnitCardConfiguration(userId: Long, serverUrl: String) =
        prefs.json<UnitCardConfigurationData>(key(userId, serverUrl, "unit_card_configuration"))
    override fun saveUnitCardConfiguration(userId: Long, serverUrl: String, unitCardConfiguration: UnitCardConfigurationData) =
        prefs.put(key(userId, serverUrl, "unit_card_configuration"), unitCardConfiguration)
    /**
     * Uses SessionStorage's key constant and defaults to true, which shows the button.
     */
    override fun setShowZoomButton(value: Boolean) = prefs.put(SessionStorage.SHOW_ZOOM_BUTTON, value)
    override fun getShowZoomButton() = prefs.bool(SessionStorage.SHOW_ZOOM_BUTTON, true)
    override fun isPushesDialogShown() = prefs.bool("pushes_dialog_shown")
    override fun setPushesDialogShown(value: Boolean) = prefs.put("pushes_dialog_shown", value)
    override fun isFontScaleEventSent() = prefs.bool("font_scale_event_sent")
    override fun setFontScaleEventSent(value: Boolean) = prefs.put("font_scale_event_sent", value)
    override fun getNeverShowSurveyDialog() = prefs.bool("never_show_survey")
    override fun setNeverShowSurveyDialog(value: Boolean) = prefs.put("never_show_survey", value)
    /**
     * Survey values mirror the rate dialog ones: a never-show flag, a later date and a per-user
     * counter.
     */
    override fun getSurveyLaterDate() = prefs.long("survey_later_date")
    override fun setSurveyLaterDate(time: Long) = prefs.put("survey_later_date", time)
    override fun getIncrementedSurveyLaterCount(userId: Long) = increment("${userId}_survey_later_count")
    /**
     * Shared by both later counters; a missing key counts up from 0.
     */
    private fun increment(key: String) = (prefs.int(key) + 1).also { prefs.put(key, it) }
    /**
     * The Pair goes through Gson as JSON and comes back through the reified type token; with
     * nothing saved, (0, 0) is returned.
     */
    override fun getUnitInfoTab() = prefs.json<Pair<Int, Int>>("unit_info_tab") ?: Pair(0, 0)
    override fun setUnitInfoTab(unitInfoTab: Pair<Int, Int>) = prefs.put("unit_info_tab", unitInfoTab)
    /**
     * These lists default to empty rather than null, unlike the report and card configuration
     * getters.
     */
    override fun getInfoSectionItems(userId: Long, apiUrl: String) =
        prefs.json<List<InfoSectionItemData>>(key(userId, apiUrl, "info_section_items")) ?: emptyList()
    override fun setInfoSectionItems(userId: Long, apiUrl: String, infoSectionItems: List<InfoSectionItemData>) =
        prefs.put(key(userId, apiUrl, "info_section_items"), infoSectionItems)
    override fun isClusteringAlreadyChangedAutomatically() = prefs.bool("clustering_changed_automatically")
    override fun setClusteringAlreadyChangedAutomatically(value: Boolean) = prefs.put("clustering_changed_automatically", value)
    /**
     * Clustering defaults to on; the automatic-change flag beside it is separate and starts false.
     */
    override fun isClustering() = prefs.bool("clustering", true)
    override fun setClustering(value: Boolean) = prefs.put("clustering", value)
    override fun getNavigationMenuItems(userId: Long, apiUrl: String) =
        prefs.json<List<NavigationMenuItemData>>(key(userId, apiUrl, "navigation_menu_items")) ?: emptyList()
    override fun setNavigationMenuItems(userId: Long, apiUrl: String, navigationMenuItems: List<NavigationMenuItemData>) =
        prefs.put(key(userId, apiUrl, "navigation_menu_items"), navigationMenuItems)
}
