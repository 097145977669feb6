package com.jalberix.wialon.domain

/**
 * Features that show navigation menu items. Reports, dashboard, notifications, geofence editor and
 * video are not whole in this program (video stops at picking the unit, day and interval), so their
 * items stay hidden.
 */
object Features {
    val isShowReportsRemote = false
    val isShowDashboard = false
    val isNotificationsServicesAvailable = false
    val isShowGeoFencesEditorRemote = false
    val isShowVideo = false
    val isVideoBillingAvailable = false
}
