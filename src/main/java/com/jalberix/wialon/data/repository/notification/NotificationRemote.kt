/*
 * Declares calls for notification messages, templates and push registration. Every method except
 * mergeActionUpdatedParams takes a session id string. subscribeToNotificationTemplates returns the
 * List<NotificationData> type held by NotificationLocal.notificationTemplates, and message reads
 * return the NotificationMessageData type that NotificationLocal inserts accept.
 */
package com.jalberix.wialon.data.repository.notification

import com.google.gson.JsonArray
import com.jalberix.wialon.data.model.item.MobileAppData

interface NotificationRemote {
    fun getNotificationMessages(
        resourceId: Long,
        userId: Long,
        messageId: Int,
        indexFrom: Long,
        indexTo: Long,
        sid: String
    ): List<NotificationMessageData>

    /**
     * Keys of the result map share the Int type of the messageIds entries, and each key maps to a
     * list of messages.
     */
    fun getLastNotificationMessages(
        resourceId: Long,
        userId: Long,
        messageIds: MutableList<Int>,
        timeFrom: Long,
        currentTime: Long,
        messageCount: Int,
        sid: String
    ): Map<Int, List<NotificationMessageData>>

    fun getNotificationTemplateDetails(
        resourceId: Long,
        notificationId: Long,
        sid: String
    ): NotificationData

    fun delete(notificationData: NotificationData, sid: String)
    fun delete(notificationData: List<NotificationData>, sid: String)
    fun enable(notificationData: NotificationData, isEnable: Boolean, sid: String)
    /**
     * Unlike the single-id overload, which returns NotificationData, this returns
     * NotificationTemplateDetailed, the type updateStoreMsgFlags accepts.
     */
    fun getNotificationTemplateDetails(
        resourceId: Long,
        notificationIds: List<Long>,
        sid: String
    ): List<NotificationTemplateDetailed>

    fun create(notificationData: NotificationData, lang: String, timeZone: Int, sid: String)
    /**
     * oldAction may be null, yet the declared result is a non-null JsonArray.
     */
    fun mergeActionUpdatedParams(
        oldAction: JsonArray?,
        userId: Long
    ): JsonArray

    fun updateStoreMsgFlags(
        resourceId: Long,
        userId: Long,
        notificationData: NotificationTemplateDetailed,
        sid: String
    )

    fun update(
        resourceId: Long,
        userId: Long,
        notificationData: NotificationData,
        sid: String
    )

    fun subscribeToNotificationTemplates(resourceId: Long, sid: String): List<NotificationData>
    /**
     * Both push calls take and return MobileAppData, the type SessionLocal keeps through
     * addMobileApp and getMobileApp.
     */
    fun registerPush(mobileApp: MobileAppData, sid: String): MobileAppData
    fun unRegisterPush(mobileApp: MobileAppData, sid: String): MobileAppData
}
