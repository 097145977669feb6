/*
 * Copies NotificationMessageData to the Room entity and back, field by field in constructor order,
 * keeping id so a mapped row keeps its key; the list forms map each element.
 */
package com.jalberix.wialon.local.notifications

import com.jalberix.wialon.data.repository.notification.NotificationMessageData

fun NotificationMessageData.toEntity() =
    NotificationMessageEntity(userId, serverHash, name, text, time, unitId, isRead, isRemoved, id)

fun List<NotificationMessageData>.toEntity() = map { it.toEntity() }

fun NotificationMessageEntity.toData() =
    NotificationMessageData(userId, serverHash, name, text, time, unitId, isRead, isRemoved, id)

fun List<NotificationMessageEntity>.toData() = map { it.toData() }
