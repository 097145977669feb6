/*
 * Declares local storage for notification messages and templates. Most of its reads and mark calls
 * are scoped by a Long user id and an Int server hash. Messages are read in several ways: as
 * unread names or unread messages, as distinct names, or in pages by offset and limit, optionally
 * narrowed to one notification name. The mark calls cover all messages, one name, a list of keys,
 * or everything except a list of keys.
 */
package com.jalberix.wialon.data.repository.notification

import kotlin.Pair

interface NotificationLocal {
    fun getUnreadNotificationNames(userId: Long, serverHash: Int): List<String>
    /**
     * loadCount is declared nullable, unlike the Int offset and limit that getMessages takes.
     */
    fun getUnreadNotifications(userId: Long, serverHash: Int, loadCount: Int?): List<NotificationMessageData>
    fun getNotificationsName(userId: Long, serverHash: Int): List<String>
    fun getMessages(userId: Long, serverHash: Int, offset: Int, limit: Int): List<NotificationMessageData>
    fun getMessages(
        userId: Long,
        notificationName: String,
        serverHash: Int,
        offset: Int,
        limit: Int
    ): List<NotificationMessageData>

    var notificationTemplates: List<NotificationData>
    var templateSubscribedSid: String
    fun insertNotificationMessage(notificationMessageData: NotificationMessageData): Long
    fun markNotificationAsRemoved(
        time: Long,
        unitId: Long,
        userId: Long,
        serverHash: Int
    )

    fun markAllNotificationMessagesAsRead(userId: Long, serverHash: Int)
    fun markSelectedNotificationMessagesAsRead(userId: Long, notificationName: String, serverHash: Int)
    /**
     * Each Pair carries two Long keys per message, where the single-message form above takes time
     * and unitId as separate arguments.
     */
    fun markNotificationsAsRemoved(
        notifications: List<Pair<Long, Long>>,
        userId: Long,
        serverHash: Int
    )

    fun markNotificationsMessagesAsRemovedByName(notificationName: String, userId: Long, serverHash: Int)
    /**
     * The server hash arrives here under the name serverUrlHash, with the same Int type as
     * serverHash elsewhere.
     */
    fun markNotificationAsRemovedExcept(
        notificationsIds: List<Pair<Long, Long>>,
        userId: Long,
        serverUrlHash: Int
    )

    fun markNotificationAsRemovedByNameExcept(
        notificationName: String,
        notificationsIds: List<Pair<Long, Long>>,
        userId: Long,
        serverUrlHash: Int
    )

    fun markAllNotificationMessagesAsRemoved(userId: Long, serverHash: Int)
    fun insertNotificationMessages(notificationMessagesData: List<NotificationMessageData>): List<Long>
    fun getAllNotificationMessages(userId: Long, serverHash: Int): List<NotificationMessageData>
    fun limitNotificationsRows(rowsCount: Int, userId: Long, serverHash: Int)
}
