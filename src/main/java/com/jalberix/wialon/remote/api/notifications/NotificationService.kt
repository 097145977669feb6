/*
 * Each method builds a JSON params object, turns it into a string and passes it with the current
 * API URL and sid to NotificationApi or BatchApi. Every answer goes through checkError before its
 * data is used. Message reads share load, which unloads the loader after each read. Writes share
 * call, fields and update, so create, enable, delete and update differ only in callMode and the
 * extra fields they add. Updates merge the push_messages action first, so the user stays in its
 * users list.
 */
package com.jalberix.wialon.remote.api.notifications

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.data.UrlHelper
import com.jalberix.wialon.data.model.item.MobileAppData
import com.jalberix.wialon.data.repository.notification.NotificationData
import com.jalberix.wialon.data.repository.notification.NotificationMessageData
import com.jalberix.wialon.data.repository.notification.NotificationRemote
import com.jalberix.wialon.data.repository.notification.NotificationTemplateDetailed
import com.jalberix.wialon.remote.api.BaseService
import com.jalberix.wialon.remote.api.batch.BatchApi
import com.jalberix.wialon.remote.api.item.dataflags.DataFlag
import com.jalberix.wialon.remote.api.item.dataflags.ResourcesFlag
import com.jalberix.wialon.remote.api.item.dataflags.USER_UPDATE_DATA_FLAGS
import com.jalberix.wialon.remote.model.MobileAppModel
import com.jalberix.wialon.remote.model.NotificationMessage

/**
 * NotificationRemote over NotificationApi: messages from messages/get_notification_messages (the
 * loader is emptied with messages/unload after each read), templates of a resource from
 * resource/get_notification_data, changes through resource/update_notification ("callMode" create,
 * update, enable or delete). Message rows are keyed by the user and the hash of the server URL.
 */
class NotificationService(
    private val notificationApi: NotificationApi,
    private val batchApi: BatchApi,
    private val urlHelper: UrlHelper
) : BaseService(), NotificationRemote {

    // A messageId of 0 takes the messages of every notification.
    override fun getNotificationMessages(
        resourceId: Long, userId: Long, messageId: Int, indexFrom: Long, indexTo: Long, sid: String
    ): List<NotificationMessageData> {
        // Only an index range is sent here, with no time range, and it bounds the messages the
        // server returns.
        val params = JsonObject().apply {
            addProperty("itemId", resourceId)
            addProperty("indexFrom", indexFrom)
            addProperty("indexTo", indexTo)
        }
        // Filtering happens on the client after the whole range has loaded. With messageId 7, only
        // rows whose notificationId is 7 remain, and rows of other notifications in the same range
        // are dropped.
        return load(params, sid).filter { messageId == 0 || it.notificationId == messageId.toLong() }.map { it.toData(userId) }
    }

    // Grouped by notification id ("nid").
    override fun getLastNotificationMessages(
        resourceId: Long, userId: Long, messageIds: MutableList<Int>, timeFrom: Long, currentTime: Long,
        messageCount: Int, sid: String
    ): Map<Int, List<NotificationMessageData>> {
        // indexTo is messageCount - 1 because the range runs 0 to indexTo. A messageCount of 10
        // asks for indexes 0 to 9, and a messageCount of 0 sends -1.
        val params = JsonObject().apply {
            addProperty("itemId", resourceId)
            addProperty("timeFrom", timeFrom)
            addProperty("timeTo", currentTime)
            addProperty("indexFrom", 0)
            addProperty("indexTo", messageCount - 1)
        }
        // One load serves every id in messageIds. The map gets a key for each id, with an empty
        // list when none of the id's messages came back, and duplicate ids collapse into one key.
        val messages = load(params, sid)
        return messageIds.associateWith { id -> messages.filter { it.notificationId == id.toLong() }.map { it.toData(userId) } }
    }

    private fun load(params: JsonObject, sid: String): List<NotificationMessage> {
        // getApiUrl is read on every request and is not cached in the service.
        val messages = checkError(notificationApi.getNotificationMessages(urlHelper.getApiUrl(), params.toString(), sid))
        // Unload runs only after checkError returns. If checkError throws, this line is not
        // reached and the loader is left filled. The unload answer itself is not checked.
        notificationApi.unloadNotificationMessages(urlHelper.getApiUrl(), sid)
        return messages
    }

    /**
     * Null name and null text are stored as empty strings. time and unitId pass through as they
     * are.
     */
    private fun NotificationMessage.toData(userId: Long) =
        NotificationMessageData(userId, urlHelper.getApiUrl().hashCode(), name ?: "", text ?: "", time, unitId)

    /**
     * This asks for a one-id list and takes its first entry, so an empty answer makes first()
     * throw NoSuchElementException. The resourceId argument, not a value from the answer, goes
     * into NotificationData.
     */
    override fun getNotificationTemplateDetails(resourceId: Long, notificationId: Long, sid: String): NotificationData =
        getNotificationTemplateDetails(resourceId, listOf(notificationId), sid).first().let {
            NotificationData(it.id, resourceId, it.name, it.text, it.flags, it.unitIds, it.activeFrom, it.activeTo, it.trigger, it.actions)
        }

    /**
     * Ids go into "col" in the given order. The checked answer is returned without reordering.
     */
    override fun getNotificationTemplateDetails(resourceId: Long, notificationIds: List<Long>, sid: String): List<NotificationTemplateDetailed> {
        val params = JsonObject().apply {
            addProperty("itemId", resourceId)
            add("col", JsonArray().apply { notificationIds.forEach { add(it) } })
        }
        return checkError(notificationApi.getNotificationTemplateDetails(urlHelper.getApiUrl(), params.toString(), sid))
    }

    /**
     * A single delete sends only itemId, id and callMode.
     */
    override fun delete(notificationData: NotificationData, sid: String) =
        update(call(notificationData.resourceId, notificationData.id, "delete"), sid)

    override fun delete(notificationData: List<NotificationData>, sid: String) {
        // Each notification keeps its own resourceId, so one batch can cover several resources.
        // The delete calls are passed through notificationApi.update, and its result is sent as
        // one batch request.
        checkError(batchApi.batch(urlHelper.getApiUrl(), notificationApi.update(notificationData.map { call(it.resourceId, it.id, "delete") }), sid))
    }

    /**
     * "e" is 1 to enable and 0 to disable.
     */
    override fun enable(notificationData: NotificationData, isEnable: Boolean, sid: String) =
        update(call(notificationData.resourceId, notificationData.id, "enable").apply { addProperty("e", if (isEnable) 1 else 0) }, sid)

    /**
     * Create sends id 0 because the notification has no id yet. "la" and "tz" are added only on
     * create. The actions go out as they are stored in notificationData, without the push_messages
     * merge that update applies.
     */
    override fun create(notificationData: NotificationData, lang: String, timeZone: Int, sid: String) =
        update(fields(call(notificationData.resourceId, 0, "create"), notificationData, notificationData.actions).apply {
            addProperty("la", lang)
            addProperty("tz", timeZone)
        }, sid)

    // The user's messages are kept by a "push_messages" action listing the user ids.
    override fun mergeActionUpdatedParams(oldAction: JsonArray?, userId: Long): JsonArray {
        // The merge works on a deep copy, so the caller's array is left unchanged. A null array
        // starts as an empty one.
        val actions = oldAction?.deepCopy() ?: JsonArray()
        // Only the first action whose "t" is push_messages is used. If there is none, a new one
        // with an empty "p" is appended to actions.
        val push = actions.map { it.asJsonObject }.firstOrNull { it.get("t")?.asString == "push_messages" }
            ?: JsonObject().apply {
                addProperty("t", "push_messages")
                add("p", JsonObject())
                actions.add(this)
            }
        // A missing "users" array is created inside "p". Because push is an element of actions,
        // changes made here show up in the returned array.
        val users = push.getAsJsonObject("p").getAsJsonArray("users") ?: JsonArray().also { push.getAsJsonObject("p").add("users", it) }
        // The id is added at most once. With users [5, 9] and userId 9 the array stays [5, 9], and
        // with userId 12 it becomes [5, 9, 12].
        if (users.none { it.asLong == userId }) users.add(userId)
        return actions
    }

    /**
     * Only "act" is added to the head fields, so name, text and the other fields are left out of
     * this update.
     */
    override fun updateStoreMsgFlags(resourceId: Long, userId: Long, notificationData: NotificationTemplateDetailed, sid: String) =
        update(call(resourceId, notificationData.id, "update").apply {
            add("act", mergeActionUpdatedParams(notificationData.actions, userId))
        }, sid)

    /**
     * A full update sends everything fields writes plus the merged actions, so an edit keeps the
     * user in push_messages.
     */
    override fun update(resourceId: Long, userId: Long, notificationData: NotificationData, sid: String) =
        update(fields(call(resourceId, notificationData.id, "update"), notificationData,
            mergeActionUpdatedParams(notificationData.actions, userId)), sid)

    /**
     * The subscription is by item id, with the BASE and NOTIFICATIONS bits in the mask. The
     * templates of every returned entry are flattened into one list.
     */
    override fun subscribeToNotificationTemplates(resourceId: Long, sid: String): List<NotificationData> {
        val spec = JsonObject().apply {
            addProperty("type", "id")
            addProperty("data", resourceId)
            addProperty("flags", DataFlag.BASE.value or ResourcesFlag.NOTIFICATIONS.value)
            addProperty("mode", 1)
        }
        val params = JsonObject().apply { add("spec", JsonArray().apply { add(spec) }) }
        return checkError(notificationApi.subscribeToNotificationTemplates(resourceId, urlHelper.getApiUrl(), params.toString(), sid))
            .flatMap { it.notificationTemplateDataList }
    }

    /**
     * Registering and unregistering send the same request and differ only in the mode value.
     */
    override fun registerPush(mobileApp: MobileAppData, sid: String) = updatePush(mobileApp, 1, sid)

    override fun unRegisterPush(mobileApp: MobileAppData, sid: String) = updatePush(mobileApp, 2, sid)

    // mode 1 adds the user's mobile-app flags, 2 removes them; the answer's app, if any, is returned.
    private fun updatePush(mobileApp: MobileAppData, mode: Int, sid: String): MobileAppData {
        // The spec targets the "user" type as a whole ("type":"type") and not an item id.
        // USER_UPDATE_DATA_FLAGS is the mask.
        val spec = JsonObject().apply {
            addProperty("type", "type")
            addProperty("data", "user")
            addProperty("flags", USER_UPDATE_DATA_FLAGS)
            addProperty("mode", mode)
        }
        val params = JsonObject().apply {
            add("spec", JsonArray().apply { add(spec) })
        }
        // When the answer holds no app, the MobileAppData passed in comes back unchanged, so
        // callers never get null.
        return checkError(notificationApi.updatePush(urlHelper.getApiUrl(), params.toString(), sid))?.toData() ?: mobileApp
    }

    private fun MobileAppModel.toData() = MobileAppData(id, appName, appId, device, token)

    /**
     * Every single-notification write ends here. The answer's data is dropped after checkError.
     */
    private fun update(params: JsonObject, sid: String) {
        checkError(notificationApi.update(urlHelper.getApiUrl(), params.toString(), sid))
    }

    /**
     * This builds the head of every resource/update_notification call. id is 0 on create.
     */
    private fun call(resourceId: Long, id: Long, callMode: String) = JsonObject().apply {
        addProperty("itemId", resourceId)
        addProperty("id", id)
        addProperty("callMode", callMode)
    }

    /**
     * Name and text are always written. Nullable fields are left out when null instead of being
     * sent as JSON null. params is changed in place and returned.
     */
    private fun fields(params: JsonObject, data: NotificationData, actions: JsonArray?) = params.apply {
        addProperty("n", data.name)
        addProperty("txt", data.text)
        data.flags?.let { addProperty("fl", it) }
        data.activeFrom?.let { addProperty("ta", it) }
        data.activeTo?.let { addProperty("td", it) }
        data.unitIds?.let { ids -> add("un", JsonArray().apply { ids.forEach { add(it) } }) }
        data.trigger?.let { add("trg", it) }
        actions?.let { add("act", it) }
    }
}
