/*
 * Answers the settings screens by passing each read and write straight to one of two stores, the
 * session store or the app settings store, so no setting is cached in this class. loadSettings
 * builds a fresh Settings snapshot on every call, and a value saved later shows only in the next
 * snapshot. The per-unit stream settings go through mappers in both directions and fall back to
 * defaults when nothing is stored. The can* checks turn resource access bitmasks into yes or no
 * answers using the EDIT_SUB_ITEMS bit.
 */
package com.jalberix.wialon.data.repository.settings

import com.jalberix.wialon.data.mapper.toDomain
import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.notification.toData
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.wialon.AccessFlag
import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings
import com.jalberix.wialon.domain.repository.SettingsRepository
import javax.inject.Inject

/**
 * Settings over SessionLocal (map settings) and AppSettingsLocal (app settings); loadSettings reads
 * each value from the store its saver writes.
 */
class SettingsDataRepository @Inject constructor(
    private val sessionLocal: SessionLocal,
    private val appSettingsLocal: AppSettingsLocal
) : SettingsRepository {

    /**
     * The server URL is also half of the key for the notification-history flag below; the user id
     * is the other half.
     */
    override fun getServerUrl() = sessionLocal.getServerUrl()

    /**
     * Every field is read at call time. getUserId and getServerUrl are each read twice: once for
     * their own fields and once as the key of the notification-history flag, which is stored per
     * user and server.
     */
    override fun loadSettings() = Settings(
        userId = sessionLocal.getUserId(),
        sessionId = sessionLocal.sid,
        currentMapLayer = sessionLocal.getMapLayer(),
        isClustering = appSettingsLocal.isClustering(),
        isClusteringAlreadyChangedAutomatically = appSettingsLocal.isClusteringAlreadyChangedAutomatically(),
        isUseIcon = sessionLocal.isUseUnitIcon(),
        isUseUnitName = sessionLocal.isUseUnitName(),
        isUseGeofencesInsteadAddress = sessionLocal.isUseGeoFencesInsteadAddress(),
        isShowGeofences = sessionLocal.isUseGeoFences(),
        isShowZoomButton = sessionLocal.isShowZoomButton(),
        isUseGoogleTraffic = sessionLocal.isUseGoogleTraffic(),
        isExpirationAlertFull = sessionLocal.isExpirationAlertFull(),
        ringtoneId = appSettingsLocal.getRingtoneId(),
        blockScreenMode = appSettingsLocal.getBlockScreenMode(),
        isShowNotificationEventsInHistory =
            appSettingsLocal.isShowNotificationEventsInHistory(sessionLocal.getUserId(), getServerUrl()),
        baseUrl = getServerUrl(),
        isUseDriverName = sessionLocal.isUseDriverName(),
        isUseUnitTrace = sessionLocal.isUseUnitTrace(),
        darkMode = appSettingsLocal.getDarkModeSettings()
    )

    override fun saveUseIcon(isUseUnitIcon: Boolean) = sessionLocal.setUseUnitIcon(isUseUnitIcon)
    override fun saveUseName(isUseUnitName: Boolean) = sessionLocal.setUseUnitName(isUseUnitName)
    override fun saveUseDriverName(isUseDriverName: Boolean) = sessionLocal.setUseDriverName(isUseDriverName)
    override fun saveMapLayer(layer: Int) = sessionLocal.setMapLayer(layer)
    override fun saveUseUnitTrace(isUseUnitTrace: Boolean) {
        sessionLocal.setUseUnitTrace(isUseUnitTrace)
    }
    override fun saveGeoFences(isUseGeoFences: Boolean) = sessionLocal.setUseGeoFences(isUseGeoFences)
    override fun saveGeoFencesInsteadLayer(isUseGeoFencesInsteadLayer: Boolean) =
        sessionLocal.setUseGeoFencesInsteadAddress(isUseGeoFencesInsteadLayer)
    override fun saveDarkMode(mode: Int) = appSettingsLocal.setDarkModeSettings(mode)
    override fun saveClustering(isClustering: Boolean) = appSettingsLocal.setClustering(isClustering)
    override fun saveClusteringAlreadyChangedAutomatically(value: Boolean) =
        appSettingsLocal.setClusteringAlreadyChangedAutomatically(value)
    // Every saver above stores its value at once, so nothing is left to save here.
    override fun saveSettings() = Unit
    override fun saveUseGoogleTraffic(useGoogleTraffic: Boolean) = sessionLocal.setUseGoogleTraffic(useGoogleTraffic)
    /**
     * A unit with nothing stored gets a default UnitStreamsSettings, so callers never receive
     * null.
     */
    override fun getUnitStreamsSettings(unitId: Long) =
        sessionLocal.getUnitStreamsSettings(unitId)?.toDomain() ?: UnitStreamsSettings()
    override fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettings) =
        sessionLocal.saveUnitStreamsSettings(unitId, settings.toData())
    /**
     * This is the same lookup, keyed by both unit and file timestamp; a timestamp with nothing
     * stored gives the defaults.
     */
    override fun getVideoFilesCameraVisibilitySettings(unitId: Long, fileTimestamp: String) =
        sessionLocal.getVideoFilesCameraVisibilitySettings(unitId, fileTimestamp)?.toDomain() ?: UnitStreamsSettings()
    override fun saveVideoFilesCameraVisibilitySettings(unitId: Long, fileTimestamp: String, settings: UnitStreamsSettings) =
        sessionLocal.saveVideoFilesCameraVisibilitySettings(unitId, fileTimestamp, settings.toData())
    override fun saveShowZoomButton(showZoomButton: Boolean) = sessionLocal.setShowZoomButton(showZoomButton)

    // Geofences and notifications are sub-items of a resource.
    private fun canEditSubItems(access: Long?) = (access ?: 0L) and AccessFlag.EDIT_SUB_ITEMS.value != 0L
    /**
     * Keeps the keys of getAllResourcesAccess and turns each access value into whether its
     * EDIT_SUB_ITEMS bit is set, with null read as 0. For example, access 0x7 gives 0x7 and 0x4 =
     * 0x4, which is true; 0x3 gives 0, which is false.
     */
    override fun canCrudGeoFences() = sessionLocal.getAllResourcesAccess().mapValues { canEditSubItems(it.value) }
    /**
     * True only when the current resource allows notification editing and at least one resource
     * allows geofence editing; an empty access map gives false.
     */
    override fun canCreateGeoFencesNotification() = canCrudNotification() && canCrudGeoFences().values.any { it }
    /**
     * A null access for the current resource counts as 0, so the answer is false.
     */
    override fun canCrudNotification() = canEditSubItems(sessionLocal.getCurrentResourceAccess())
    override fun isLocalVersionLowerThan2204() = sessionLocal.isLocalVersionLowerThan2204()
    override fun isLocalVersionLowerThan2304() = sessionLocal.isLocalVersionLowerThan2304
    override fun canChangeServer() = sessionLocal.canChangeServer()
    override fun saveBlockScreenMode(mode: Int) = appSettingsLocal.setBlockScreenMode(mode)
    override fun saveRingtoneId(ringtoneId: Int) = appSettingsLocal.setRingtoneId(ringtoneId)
    /**
     * Written under the current user id and server URL, the same pair that loadSettings reads the
     * flag by.
     */
    override fun saveIsShowNotificationEventsInHistory(value: Boolean) =
        appSettingsLocal.setShowNotificationEventsInHistory(sessionLocal.getUserId(), getServerUrl(), value)
}
