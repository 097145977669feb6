/*
 * Declares the app settings contract. loadSettings returns one Settings object, while each saveXxx
 * call writes a single option, and saveSettings takes no argument. The interface also exposes
 * permission checks, server version checks and stored camera visibility, kept per unit and per
 * video file.
 */
package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings

@Suppress("TooManyFunctions")
interface SettingsRepository {

    fun getServerUrl(): String

    fun loadSettings(): Settings

    fun saveUseIcon(isUseUnitIcon: Boolean)

    fun saveUseName(isUseUnitName: Boolean)

    fun saveUseDriverName(isUseDriverName: Boolean)

    fun saveMapLayer(layer: Int)

    fun saveUseUnitTrace(isUseUnitTrace: Boolean)

    fun saveGeoFences(isUseGeoFences: Boolean)

    fun saveGeoFencesInsteadLayer(isUseGeoFencesInsteadLayer: Boolean)

    fun saveDarkMode(mode: Int)

    fun saveClustering(isClustering: Boolean)

    fun saveClusteringAlreadyChangedAutomatically(value: Boolean)

    fun saveSettings()

    fun saveUseGoogleTraffic(useGoogleTraffic: Boolean)

    fun getUnitStreamsSettings(unitId: Long): UnitStreamsSettings

    fun saveUnitStreamsSettings(unitId: Long, settings: UnitStreamsSettings)

    /**
     * The key is both unitId and fileTimestamp, a String, so each video file of a unit keeps its
     * own camera visibility; the matching save takes the same two keys.
     */
    fun getVideoFilesCameraVisibilitySettings(
        unitId: Long,
        fileTimestamp: String
    ): UnitStreamsSettings

    fun saveVideoFilesCameraVisibilitySettings(
        unitId: Long,
        fileTimestamp: String,
        settings: UnitStreamsSettings
    )

    fun saveShowZoomButton(showZoomButton: Boolean)

    /**
     * Returns a Boolean per Long key, while the other can* checks return a single Boolean.
     */
    fun canCrudGeoFences(): Map<Long, Boolean>

    fun canCreateGeoFencesNotification(): Boolean

    fun canCrudNotification(): Boolean

    fun isLocalVersionLowerThan2204(): Boolean

    fun isLocalVersionLowerThan2304(): Boolean

    fun canChangeServer(): Boolean

    fun saveBlockScreenMode(mode: Int)

    fun saveRingtoneId(ringtoneId: Int)

    fun saveIsShowNotificationEventsInHistory(value: Boolean)
}
