package com.jalberix.wialon.data.repository.notification

import com.jalberix.wialon.data.repository.session.SessionLocal

/**
 * Notifications of the session's resource: messages are loaded from the server into
 * NotificationLocal, which keeps at most ROWS_LIMIT of them per user and server, and are read back
 * newest first; templates come from the server and are kept in NotificationLocal while the session
 * lasts.
 */
class NotificationDataRepository(
    private val sessionLocal: SessionLocal,
    private val notificationLocal: NotificationLocal,
    private val notificationRemote: NotificationRemote
) {
    /**
     * Read on every use, so the user and server of the current login are used.
     */
    private val userId get() = sessionLocal.getUserId()
    private val serverHash get() = sessionLocal.getServerUrlHash()

    /** Stores the server's messages not stored yet (a message is known by time and unit), then trims. */
    fun loadMessages() {
        // Messages already stored, keyed by time and unit, so a reload does not insert them twice.
        val stored = notificationLocal.getAllNotificationMessages(userId, serverHash).map { it.time to it.unitId }.toSet()
        val messages = notificationRemote.getNotificationMessages(sessionLocal.resourceId, userId, 0, 0, ROWS_LIMIT - 1L, sessionLocal.sid)
        notificationLocal.insertNotificationMessages(messages.filter { (it.time to it.unitId) !in stored })
        // Trimming after the insert keeps at most ROWS_LIMIT rows per user and server.
        notificationLocal.limitNotificationsRows(ROWS_LIMIT, userId, serverHash)
    }

    /**
     * By default the first ROWS_LIMIT messages, newest first.
     */
    fun getMessages(offset: Int = 0, limit: Int = ROWS_LIMIT) = notificationLocal.getMessages(userId, serverHash, offset, limit)

    /** All templates of the resource (an empty id list asks for all). */
    fun loadTemplates(): List<NotificationData> {
        val resourceId = sessionLocal.resourceId
        return notificationRemote.getNotificationTemplateDetails(resourceId, emptyList(), sessionLocal.sid).map {
            NotificationData(it.id, resourceId, it.name, it.text, it.flags, it.unitIds, it.activeFrom, it.activeTo, it.trigger, it.actions)
        }.also {
            // The cached templates are tagged with the session id they were loaded for.
            notificationLocal.notificationTemplates = it
            notificationLocal.templateSubscribedSid = sessionLocal.sid
        }
    }

    /**
     * Only the server is told; the cached templates are left as they are.
     */
    fun setEnabled(notification: NotificationData, isEnabled: Boolean) = notificationRemote.enable(notification, isEnabled, sessionLocal.sid)

    companion object {
        const val ROWS_LIMIT = 100
    }
}
