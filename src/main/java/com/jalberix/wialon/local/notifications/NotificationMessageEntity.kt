package com.jalberix.wialon.local.notifications

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Row of a received notification message; removed rows stay flagged until limitNotificationsRows
 * trims them.
 */
@Entity(tableName = "notification_messages", indices = [Index("user_id", "server_hash")])
data class NotificationMessageEntity(
    @ColumnInfo(name = "user_id") val userId: Long,
    @ColumnInfo(name = "server_hash") val serverHash: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "text") val text: String,
    @ColumnInfo(name = "time") val time: Long,
    @ColumnInfo(name = "unit_id") val unitId: Long,
    @ColumnInfo(name = "is_read") val isRead: Boolean,
    @ColumnInfo(name = "is_removed") val isRemoved: Boolean,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
