/*
 * Declares the notification calls. Most take a base URL, a JSON params string and a session id,
 * and return a RemoteResponse. The batch overload of update instead collects JSON objects into a
 * BatchBuilder, and unloadNotificationMessages returns nothing.
 */
package com.jalberix.wialon.remote.api.notifications

import com.google.gson.JsonObject
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.data.repository.notification.NotificationTemplateDetailed
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.batch.BatchBuilder
import com.jalberix.wialon.remote.model.MobileAppModel
import com.jalberix.wialon.remote.model.NotificationMessage

interface NotificationApi {
    fun getNotificationMessages(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<NotificationMessage>>
    fun update(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit>
    /**
     * Builds batch entries instead of sending a request; running the returned builder is left to
     * the caller.
     */
    fun update(params: List<JsonObject>): BatchBuilder
    fun updatePush(endpoint: String, paramsJson: String, sid: String): RemoteResponse<MobileAppModel?>
    fun unloadNotificationMessages(endpoint: String, sid: String)
    fun subscribeToNotificationTemplates(resourceId: Long, apiUrl: String, paramsJson: String, sid: String): RemoteResponse<List<ResourceData>>
    fun getNotificationTemplateDetails(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<NotificationTemplateDetailed>>
}
