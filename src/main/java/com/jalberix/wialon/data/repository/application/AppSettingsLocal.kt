/*
 * Declares the contract for locally stored app settings: device and build facts, global flags and
 * values, and preferences scoped to one user on one server. Most values come as a getter paired
 * with a setter. Per-user entries take both a user id and a server URL as the key, so the same
 * user id on two servers keeps separate values. A few entries are keyed by server URL alone or by
 * user id alone.
 */
package com.jalberix.wialon.data.repository.application

import com.jalberix.wialon.data.model.InfoSectionItemData
import com.jalberix.wialon.data.model.NavigationMenuItemData
import com.jalberix.wialon.data.model.ReportExecutionPropertiesData
import com.jalberix.wialon.data.model.UnitCardConfigurationData
import com.jalberix.wialon.data.model.UnitIconData

interface AppSettingsLocal {

    fun isAppWhiteLabeled(): Boolean

    fun isDeviceRooted() : Boolean

    fun loadUnitIcons(): List<UnitIconData>

    fun getCheckedNotificationNameForFiltering(userId: Long, serverUrl: String): String

    fun setCheckedNotificationNameForFiltering(userId: Long,
                                               serverUrl: String,
                                               checkedNotificationName: String)

    /**
     * The result is nullable, so callers must handle the case where no properties come back; the
     * save counterpart takes a non-null value.
     */
    fun getReportExecutionProperties(userId: Long, serverUrl: String):
            ReportExecutionPropertiesData?

    fun saveReportExecutionProperties(userId: Long,
                                      serverUrl: String,
                                      reportExecutionProperties: ReportExecutionPropertiesData)

    fun isUnitsMonitoringMode(): Boolean

    fun setIsUnitsMonitoringMode(value: Boolean)

    fun getAppId(): String

    fun getVersionName(): String

    fun getAppName(): String

    fun getOsVersion(): String

    fun getAppVersionCode(): Long

    fun getUserUniqueId(): String

    /**
     * Both this and getCurrentVersionCode return a nullable Long, unlike getAppVersionCode, whose
     * return type is non-null.
     */
    fun getLastVersionCode(): Long?

    fun setLastVersionCode(versionCode: Long)

    fun getCurrentVersionCode(): Long?

    fun getLastUpdateDate(): Long

    fun setLastUpdateDate(updateDate: Long)

    fun getFirstInstallDate(): Long

    fun setFirstInstallDate(firstInstallDate: Long)

    fun isShowNotificationEventsInHistory(userId: Long, serverUrl: String): Boolean

    fun setShowNotificationEventsInHistory(userId: Long,
                                           serverUrl: String,
                                           show: Boolean)

    fun getNotificationTab(userId: Long, serverUrl: String): Int

    fun setNotificationTab(userId: Long,
                           serverUrl: String,
                           notificationTab: Int)

    /**
     * Keyed by server URL only, while getDateOfLastAccountExpirationAlert below takes no key at
     * all.
     */
    fun getDateOfLastLocalExpirationAlert(serverUrl: String): Long

    fun setDateOfLastLocalExpirationAlert(serverUrl: String, date: Long)

    fun isAlreadyLoggingExpiration(serverUrl: String): Boolean

    fun setIsAlreadyLoggingExpiration(serverUrl: String, isAlreadyLogging: Boolean)

    /**
     * One nullable getter serves both token setters that follow; getPushType returns a String
     * alongside it.
     */
    fun getFcmOrHuaweiToken(): String?

    fun setFcmToken(token: String)

    fun setHuaweiPushToken(token: String)

    fun getPushType(): String

    fun getNotificationSwitchStatus(userId: Long, serverUrl: String): Boolean

    fun setNotificationSwitchStatus(userId: Long,
                                    serverUrl: String,
                                    isEnabled: Boolean)

    /**
     * The setter receives the whole String-to-Int map rather than a single entry.
     */
    fun getMostUsedNavigationApps(): Map<String, Int>

    fun setMostUsedNavigationApps(mostUsedNavigationAppsMap: Map<String, Int>)

    fun getRingtoneId(): Int

    fun setRingtoneId(ringtoneId: Int)

    /**
     * A separate existence check is needed because getRingtoneId returns a non-null Int and cannot
     * signal an absent value.
     */
    fun isRingtoneIdPropertyNotExist(): Boolean

    fun getDateOfLastAccountExpirationAlert(): Long

    fun setDateOfLastAccountExpirationAlert(date: Long)

    fun getBlockScreenMode(): Int

    fun setBlockScreenMode(blockScreenMode: Int)

    fun getDarkModeSettings(): Int

    fun setDarkModeSettings(mode: Int)

    /**
     * The getter names its URL parameter mainApiUrl while the setter names it serverUrl; pass the
     * same URL to both so they refer to the same user and server scope.
     */
    fun isNeedToShowInfoTooltip(userId: Long, mainApiUrl: String): Boolean

    fun setIsNeedToShowInfoTooltip(userId: Long, serverUrl: String, value: Boolean)

    fun isNeedToShowIconTooltip(userId: Long, mainApiUrl: String): Boolean

    fun setIsNeedToShowIconTooltip(userId: Long, serverUrl: String, value: Boolean)

    fun isRateDialogShown():Boolean

    fun setRateDialogShown(value: Boolean)

    fun getNeverShowRateDialog(): Boolean

    fun setNeverShowRateDialog(value: Boolean)

    fun getRateLaterDate(): Long

    /**
     * Takes no argument, so this interface can only raise the flag;
     * getIsRootDeviceAnalyticsEventSent reads it.
     */
    fun setIsRootDeviceAnalyticsEventSent()

    fun setRateLaterDate(time: Long)

    /**
     * Keyed by user id alone, unlike the server-scoped settings; getIncrementedSurveyLaterCount
     * has the same shape.
     */
    fun getIncrementedLaterCount(userId: Long): Int

    /**
     * Each promo has a check and a hide method that takes no value, so through this interface a
     * hidden promo cannot be shown again.
     */
    fun isPromoForMonitoringListSwipeRequired(userId: Long, apiUrl: String): Boolean

    fun hidePromoForMonitoringListSwipe(userId: Long, apiUrl: String)

    fun isPromoForIconsRequired(userId: Long, apiUrl: String): Boolean

    fun hidePromoForIcons(userId: Long, apiUrl: String)

    fun isPromoForCustomizableUnitCardRequired(userId: Long, apiUrl: String): Boolean

    fun hidePromoForCustomizableUnitCard(userId: Long, apiUrl: String)

    fun setVersionCodeToSkip(versionCode: Int)

    fun getVersionCodeToSkip(): Int

    fun getIsRootDeviceAnalyticsEventSent(): Boolean

    fun setFirstStart(value: Boolean)

    fun isFirstStart(): Boolean

    fun setLastPostLoginDate(lastPostLoginDate: Long)

    fun getLastPostLoginDate(): Long

    /**
     * A nullable load paired with a save that requires a non-null configuration.
     */
    fun loadUnitCardConfiguration(userId: Long, serverUrl: String): UnitCardConfigurationData?

    fun saveUnitCardConfiguration(userId: Long,
                                  serverUrl: String,
                                  unitCardConfiguration: UnitCardConfigurationData)

    fun setShowZoomButton(value: Boolean)

    fun getShowZoomButton(): Boolean

    fun isPushesDialogShown(): Boolean

    fun setPushesDialogShown(value: Boolean)

    fun isFontScaleEventSent(): Boolean

    fun setFontScaleEventSent(value: Boolean)

    fun getNeverShowSurveyDialog(): Boolean

    fun setNeverShowSurveyDialog(value: Boolean)

    fun getSurveyLaterDate(): Long

    fun setSurveyLaterDate(time: Long)

    fun getIncrementedSurveyLaterCount(userId: Long): Int

    /**
     * A global value, not scoped by user or server, held as a pair of Ints.
     */
    fun getUnitInfoTab(): Pair<Int, Int>

    fun setUnitInfoTab(unitInfoTab: Pair<Int, Int>)

    fun getInfoSectionItems(userId: Long, apiUrl: String): List<InfoSectionItemData>

    fun setInfoSectionItems(userId: Long,
                             apiUrl: String,
                             infoSectionItems: List<InfoSectionItemData>)

    /**
     * A flag kept apart from isClustering, recording whether the clustering value was changed
     * automatically rather than what that value is.
     */
    fun isClusteringAlreadyChangedAutomatically(): Boolean

    fun setClusteringAlreadyChangedAutomatically(value: Boolean)

    fun isClustering(): Boolean

    fun setClustering(value: Boolean)

    /**
     * A per-user, per-server list whose return type is non-null, so an empty list is the only way
     * to report that there are no items.
     */
    fun getNavigationMenuItems(userId: Long,
                               apiUrl: String): List<NavigationMenuItemData>

    fun setNavigationMenuItems(userId: Long,
                               apiUrl: String,
                               navigationMenuItems: List<NavigationMenuItemData>)
}
