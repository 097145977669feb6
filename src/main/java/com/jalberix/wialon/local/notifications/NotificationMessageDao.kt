/*
 * Room DAO for the notification_messages table, scoped in every query by user id and server hash.
 * Removal is soft: the mark methods set or clear is_removed, each SELECT here filters removed rows
 * out, and limitNotificationsRows is the only query that deletes. The @Transaction helpers combine
 * the single-row and bulk flag updates, so a batch removal or a "remove all except" pass commits
 * as one unit.
 */
package com.jalberix.wialon.local.notifications

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

/**
 * Messages of one user on one server, newest first; readers skip removed rows. A message is known
 * by its (time, unitId) pair.
 */
@Dao
abstract class NotificationMessageDao {

    /**
     * Returns the new row id. Leave id at 0 so Room generates the key, because the default abort
     * strategy fails on an id that already exists.
     */
    @Insert
    abstract fun insertMessage(message: NotificationMessageEntity): Long

    /**
     * Row ids come back in the same order as the list.
     */
    @Insert
    abstract fun insertMessages(messages: List<NotificationMessageEntity>): List<Long>

    @Query("SELECT * FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND is_removed = 0 ORDER BY time DESC")
    abstract fun getAllMessages(userId: Long, serverHash: Int): List<NotificationMessageEntity>

    /**
     * There is no ORDER BY, so the order of the names is up to SQLite.
     */
    @Query("SELECT DISTINCT name FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND is_removed = 0")
    abstract fun getNotificationsName(userId: Long, serverHash: Int): List<String>

    /**
     * A name is listed when at least one of its visible messages is unread.
     */
    @Query("SELECT DISTINCT name FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND is_removed = 0 AND is_read = 0")
    abstract fun getUnreadMessageNames(userId: Long, serverHash: Int): List<String>

    /**
     * Offset counts rows in newest-first order: offset 20 with limit 20 returns the 21st to 40th
     * newest visible messages.
     */
    @Query("SELECT * FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND is_removed = 0 ORDER BY time DESC LIMIT :limit OFFSET :offset")
    abstract fun getMessages(userId: Long, serverHash: Int, offset: Int, limit: Int): List<NotificationMessageEntity>

    @Query("SELECT * FROM notification_messages WHERE user_id = :userId AND name = :name AND server_hash = :serverHash AND is_removed = 0 ORDER BY time DESC LIMIT :limit OFFSET :offset")
    abstract fun getMessages(userId: Long, name: String, serverHash: Int, offset: Int, limit: Int): List<NotificationMessageEntity>

    @Query("SELECT * FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND is_removed = 0 AND is_read = 0 ORDER BY time DESC LIMIT :count")
    abstract fun getUnreadMessages(userId: Long, serverHash: Int, count: Int): List<NotificationMessageEntity>

    @Query("SELECT * FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND is_removed = 0 AND is_read = 0 ORDER BY time DESC")
    abstract fun getUnreadMessages(userId: Long, serverHash: Int): List<NotificationMessageEntity>

    /**
     * There is no is_removed filter, so removed rows are marked read as well.
     */
    @Query("UPDATE notification_messages SET is_read = 1 WHERE user_id = :userId AND server_hash = :serverHash")
    abstract fun markAllMessagesAsRead(userId: Long, serverHash: Int)

    @Query("UPDATE notification_messages SET is_read = 1 WHERE user_id = :userId AND name = :name AND server_hash = :serverHash")
    abstract fun markSelectedMessagesAsRead(userId: Long, name: String, serverHash: Int)

    /**
     * Flags every row that matches the (time, unitId) pair, so duplicates are removed together.
     */
    @Query("UPDATE notification_messages SET is_removed = 1 WHERE time = :time AND unit_id = :unitId AND user_id = :userId AND server_hash = :serverHash")
    abstract fun markNotificationAsRemoved(time: Long, unitId: Long, userId: Long, serverHash: Int)

    @Query("UPDATE notification_messages SET is_removed = 1 WHERE user_id = :userId AND server_hash = :serverHash")
    abstract fun markAllNotificationAsRemoved(userId: Long, serverHash: Int)

    @Query("UPDATE notification_messages SET is_removed = 1 WHERE name = :name AND user_id = :userId AND server_hash = :serverHash")
    abstract fun markNotificationAsRemovedByName(name: String, userId: Long, serverHash: Int)

    @Query("UPDATE notification_messages SET is_removed = 0 WHERE time = :time AND unit_id = :unitId AND user_id = :userId AND server_hash = :serverHash")
    abstract fun unmarkNotificationAsRemoved(time: Long, unitId: Long, userId: Long, serverHash: Int)

    /**
     * All updates run in one transaction, and each pair is (time, unitId).
     */
    @Transaction
    open fun markNotificationsAsRemoved(notifications: List<Pair<Long, Long>>, userId: Long, serverHash: Int) {
        notifications.forEach { markNotificationAsRemoved(it.first, it.second, userId, serverHash) }
    }

    // Flags every message, then clears the flag again on the kept ones that were not removed before.
    @Transaction
    open fun markNotificationAsRemovedExcept(keep: List<Pair<Long, Long>>, userId: Long, serverHash: Int) {
        // The kept rows must be read before the bulk flag, because getAllMessages skips removed
        // rows. Example: A(100,1) and B(200,1) are visible, C(300,2) is already removed, and keep
        // = [(200,1),(300,2)]. Kept is [B], all three rows get flagged, only B is cleared, and C
        // stays removed.
        val kept = getAllMessages(userId, serverHash).filter { Pair(it.time, it.unitId) in keep }
        markAllNotificationAsRemoved(userId, serverHash)
        kept.forEach { unmarkNotificationAsRemoved(it.time, it.unitId, userId, serverHash) }
    }

    @Transaction
    open fun markNotificationAsRemovedByNameExcept(name: String, keep: List<Pair<Long, Long>>, userId: Long, serverHash: Int) {
        // Only rows with this name are flagged, so messages with other names keep their state.
        // Keep pairs whose message has another name are ignored.
        val kept = getAllMessages(userId, serverHash).filter { it.name == name && Pair(it.time, it.unitId) in keep }
        markNotificationAsRemovedByName(name, userId, serverHash)
        kept.forEach { unmarkNotificationAsRemoved(it.time, it.unitId, userId, serverHash) }
    }

    // Deletes all but the newest rowsCount rows of this user and server.
    @Query("DELETE FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash AND id NOT IN (SELECT id FROM notification_messages WHERE user_id = :userId AND server_hash = :serverHash ORDER BY time DESC LIMIT :rowsCount)")
    abstract fun limitNotificationsRows(userId: Long, serverHash: Int, rowsCount: Int)
}
