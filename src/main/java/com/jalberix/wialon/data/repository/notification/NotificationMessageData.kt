package com.jalberix.wialon.data.repository.notification

/**
 * A received notification message of one user on one server (serverHash); a message is known by
 * its time and unit id.
 */
data class NotificationMessageData(
    val userId: Long,
    val serverHash: Int,
    val name: String,
    val text: String,
    val time: Long,
    val unitId: Long,
    val isRead: Boolean = false,
    val isRemoved: Boolean = false,
    val id: Long = 0
)
