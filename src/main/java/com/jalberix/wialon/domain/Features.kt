package com.jalberix.wialon.domain

/**
 * Features that show navigation menu items. Reports, dashboard and the geofence editor have no screen
 * in this program, so their items stay hidden; video billing is off (the store answers unpaid).
 */
object Features {
    val isShowReportsRemote = false
    val isShowDashboard = false
    val isNotificationsServicesAvailable = true
    val isShowGeoFencesEditorRemote = false
    /**
     * Plain vals: nothing changes them while the app runs.
     */
    val isShowVideo = true
    val isVideoBillingAvailable = false
}
