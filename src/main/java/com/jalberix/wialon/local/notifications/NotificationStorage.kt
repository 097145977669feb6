/*
 * Implements NotificationLocal by handing each message call to NotificationMessageDao. Incoming
 * NotificationMessageData is converted with toEntity, and DAO results are converted back with
 * toData. Every read and update method also passes a user id and a server hash to the DAO, which
 * scopes each operation to that pair. The notification template list and the subscribed sid are
 * held only in this object's memory, start empty, and never go through the DAO. The class keeps no
 * other state.
 */
package com.jalberix.wialon.local.notifications

import com.jalberix.wialon.data.repository.notification.NotificationData
import com.jalberix.wialon.data.repository.notification.NotificationLocal
import com.jalberix.wialon.data.repository.notification.NotificationMessageData

/**
 * Storage for notification
 */
class NotificationStorage(
        private val notificationMessageDao: NotificationMessageDao
) : NotificationLocal {


    /**
     * The DAO takes the row count last, after the user id and server hash, so the arguments are
     * reordered here. Because rowsCount and serverHash are both Int, swapping them would still
     * compile but would pass the wrong values.
     */
    override fun limitNotificationsRows(rowsCount: Int, userId: Long, serverHash: Int) {
        notificationMessageDao.limitNotificationsRows(userId, serverHash, rowsCount)
    }

    override fun insertNotificationMessage(notificationMessageData: NotificationMessageData): Long {
        return notificationMessageDao.insertMessage(notificationMessageData.toEntity())
    }

    override fun insertNotificationMessages(notificationMessagesData: List<NotificationMessageData>): List<Long> {
        return notificationMessageDao.insertMessages(notificationMessagesData.toEntity())
    }

    override fun getAllNotificationMessages(userId: Long, serverHash: Int): List<NotificationMessageData> {
        return notificationMessageDao.getAllMessages(userId, serverHash).toData()
    }

    override fun getNotificationsName(userId: Long, serverHash: Int): List<String> {
        return notificationMessageDao.getNotificationsName(userId, serverHash)
    }

    override fun getUnreadNotificationNames(userId: Long, serverHash: Int): List<String> {
        return notificationMessageDao.getUnreadMessageNames(userId, serverHash)
    }

    /**
     * Held in memory only, so a new NotificationStorage starts with an empty list. Nothing in this
     * class saves or reloads it.
     */
    override var notificationTemplates: List<NotificationData> = listOf()

    /**
     * Starts as an empty string and changes only when a caller assigns it. No method in this class
     * reads it.
     */
    override var templateSubscribedSid: String = ""

    override fun getMessages(userId: Long, serverHash: Int, offset: Int, limit: Int): List<NotificationMessageData> =
            notificationMessageDao.getMessages(userId, serverHash, offset, limit).toData()

    /**
     * A null, zero or negative loadCount falls back to the DAO overload that takes no count. For
     * example, loadCount 0 takes the uncounted call, while loadCount 5 passes 5 to the counted
     * overload.
     */
    override fun getUnreadNotifications(userId: Long, serverHash: Int, loadCount: Int?): List<NotificationMessageData> {
        return if (loadCount != null && loadCount > 0) {
            notificationMessageDao.getUnreadMessages(userId, serverHash, loadCount).toData()
        } else {
            notificationMessageDao.getUnreadMessages(userId, serverHash).toData()
        }
    }

    override fun markNotificationAsRemoved(time: Long, unitId: Long, userId: Long, serverHash: Int) {
        notificationMessageDao.markNotificationAsRemoved(time, unitId, userId, serverHash)
    }

    /**
     * The id pairs are forwarded unchanged. Here serverUrlHash fills the same DAO slot that the
     * other methods fill with serverHash.
     */
    override fun markNotificationAsRemovedExcept(notificationsIds: List<Pair<Long, Long>>, userId: Long, serverUrlHash: Int) {
        notificationMessageDao.markNotificationAsRemovedExcept(notificationsIds, userId, serverUrlHash)
    }

    override fun markNotificationAsRemovedByNameExcept(notificationName: String,
                                                       notificationsIds: List<Pair<Long, Long>>,
                                                       userId: Long, serverUrlHash: Int) {
        notificationMessageDao.markNotificationAsRemovedByNameExcept(notificationName, notificationsIds, userId, serverUrlHash)
    }

    override fun markNotificationsAsRemoved(notifications: List<Pair<Long, Long>>, userId: Long,
                                            serverHash: Int) {
        notificationMessageDao.markNotificationsAsRemoved(notifications, userId, serverHash)
    }

    override fun markAllNotificationMessagesAsRemoved(userId: Long, serverHash: Int) {
        notificationMessageDao.markAllNotificationAsRemoved(userId, serverHash)
    }

    override fun markNotificationsMessagesAsRemovedByName(notificationName: String,
                                         userId: Long, serverHash: Int) {
        notificationMessageDao.markNotificationAsRemovedByName(notificationName, userId, serverHash)
    }

    /**
     * This overload adds a notification name to the paged query, and offset and limit are passed
     * through unchanged.
     */
    override fun getMessages(userId: Long, notificationName: String, serverHash: Int, offset: Int, limit: Int): List<NotificationMessageData> {
        return notificationMessageDao.getMessages(userId, notificationName, serverHash, offset, limit).toData()
    }

    override fun markAllNotificationMessagesAsRead(userId: Long, serverHash: Int) {
        notificationMessageDao.markAllMessagesAsRead(userId, serverHash)
    }

    /**
     * Unlike markAllNotificationMessagesAsRead, this passes a notification name to the DAO along
     * with the user and server.
     */
    override fun markSelectedNotificationMessagesAsRead(userId: Long, notificationName: String, serverHash: Int) {
        notificationMessageDao.markSelectedMessagesAsRead(userId, notificationName, serverHash)
    }

}
