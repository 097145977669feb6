package com.jalberix.wialon.data.model.item

/**
 * A push registration of this app on the user (app name and id, device, push token).
 */
data class MobileAppData(
    val id: Long?,
    val appName: String?,
    val appId: String?,
    val device: String?,
    val fcmToken: String?
)
