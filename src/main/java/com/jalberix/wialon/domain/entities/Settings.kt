/*
 * Groups a user id, a session id and display and alert preferences into one immutable value; as a
 * data class, two instances are equal only when every field matches, and any change means building
 * a new one with copy().
 */
package com.jalberix.wialon.domain.entities

data class Settings(
    val userId: Long,
    val sessionId: String,
    val currentMapLayer: Int,
    val isClustering: Boolean,
    val isClusteringAlreadyChangedAutomatically: Boolean,
    val isUseIcon: Boolean,
    val isUseUnitName: Boolean,
    val isUseGeofencesInsteadAddress: Boolean,
    val isShowGeofences: Boolean,
    val isShowZoomButton: Boolean,
    val isUseGoogleTraffic: Boolean,
    val isExpirationAlertFull: Boolean,
    val ringtoneId: Int,
    val blockScreenMode: Int,
    val isShowNotificationEventsInHistory: Boolean,
    val baseUrl: String,
    val isUseDriverName: Boolean,
    val isUseUnitTrace: Boolean,
    val darkMode: Int
)
