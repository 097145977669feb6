package com.jalberix.wialon.domain

/**
 * Features that show navigation menu items. Reports, dashboard, notifications, geofence editor and
 * video screens are not part of this program, so their items stay hidden.
 */
object Features {
    val isShowReportsRemote = false
    val isShowDashboard = false
    val isNotificationsServicesAvailable = false
    val isShowGeoFencesEditorRemote = false
    val isShowVideo = false
    val isVideoBillingAvailable = false
}
