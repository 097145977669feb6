/*
 * Sends notification and data-flag requests as POSTs to the endpoint's /wialon/ajax.html, each
 * with a svc name, a params JSON string and the session id. Each single-request method builds the
 * params and posts them. A non-successful HTTP reply goes to throwNetworkException, and otherwise
 * the body is parsed into the result. Apart from unloadNotificationMessages, the single-request
 * methods run inside withTry. The batch update overload sends nothing itself and only fills a
 * BatchBuilder.
 */
package com.jalberix.wialon.remote.api.notifications

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.data.repository.notification.NotificationTemplateDetailed
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseApi
import com.jalberix.wialon.remote.api.ErrorParser
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.api.batch.BatchBuilder
import com.jalberix.wialon.remote.model.MobileAppModel
import com.jalberix.wialon.remote.model.NotificationMessage
import com.jalberix.wialon.remote.parser.ResourceParser
import com.jalberix.wialon.remote.parser.toJsonTree

class NotificationApiImpl(private val client: ApiClient) : BaseApi(), NotificationApi {

    /**
     * Requests messages/get_notification_messages with the caller's params;
     * parseGetNotificationMessages turns the reply body into the message list.
     */
    override fun getNotificationMessages(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<NotificationMessage>> {
        return withTry {
            val params = ApiClient.Params()
                .put("svc", "messages/get_notification_messages")
                .put("params", paramsJson)
                .put("sid", sid)

            val response = client.callPost(
                "$endpoint/wialon/ajax.html",
                params
            )
            if (!response.isSuccessful) {
                throwNetworkException(response)
            }
            parseGetNotificationMessages(response)
        }
    }

    /**
     * This method is not wrapped in withTry, so anything thrown by the post, throwNetworkException
     * or the parser reaches the caller directly. The parsed body is not returned.
     */
    override fun unloadNotificationMessages(endpoint: String, sid: String) {
        val params = ApiClient.Params()
            .put("svc", "messages/unload")
            .put("params", "{}")
            .put("sid", sid)

        val response = client.callPost(
            "$endpoint/wialon/ajax.html",
            params
        )
        if (!response.isSuccessful) {
            throwNetworkException(response)
        }
        parseNotificationMessages(response)
    }

    override fun update(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit> {
        return withTry {
            val params = ApiClient.Params()
                .put("svc", "resource/update_notification")
                .put("params", paramsJson)
                .put("sid", sid)

            val response = client.callPost(
                "$endpoint/wialon/ajax.html",
                params
            )

            if (!response.isSuccessful) {
                throwNetworkException(response)
            }

            // A rejected update comes back as an error payload in a normal reply
            parseError(response.body?.toJsonTree())?.let { RemoteResponse<Unit>(it) } ?: RemoteResponse(Unit)
        }
    }

    /**
     * Adds one batch entry per params object, each read by its own ErrorParser; an empty list
     * gives an empty builder.
     */
    override fun update(params: List<JsonObject>): BatchBuilder {
        val batch = BatchBuilder()
        params.forEach {
            batch.add(svc = "resource/update_notification", params = it, parser = ErrorParser(Gson()))
        }
        return batch
    }

    override fun updatePush(endpoint: String, paramsJson: String, sid: String): RemoteResponse<MobileAppModel?> {
        return withTry {
            val params = ApiClient.Params()
                .put("svc", "core/update_data_flags")
                .put("params", paramsJson)
                .put("sid", sid)

            val response = client.callPost(
                "$endpoint/wialon/ajax.html",
                params
            )

            if (!response.isSuccessful) {
                throwNetworkException(response)
            }

            val record = parseUpdateDataFlags(response)
            // When the parsed record is an ErrorRecord, the caller gets a response holding null
            // rather than an error response.
            RemoteResponse(record
                .takeIf { it !is ErrorRecord }
                ?.asMobileAppModel())
        }
    }

    /**
     * Calls the same core/update_data_flags service as updatePush, but a ResourceParser built for
     * resourceId reads the reply, and its result becomes the withTry value.
     */
    override fun subscribeToNotificationTemplates(resourceId: Long, apiUrl: String, paramsJson: String, sid: String): RemoteResponse<List<ResourceData>> {
        return withTry {
            val params = ApiClient.Params()
                .put("svc", "core/update_data_flags")
                .put("params", paramsJson)
                .put("sid", sid)

            val response = client.callPost(
                "$apiUrl/wialon/ajax.html",
                params
            )

            if (!response.isSuccessful) {
                throwNetworkException(response)
            }

            return@withTry ResourceParser(Gson(), resourceId).parse(response)
        }
    }

    /**
     * Posts resource/get_notification_data and passes the reply to
     * parseNotificationTemplateDetailedResponse, which turns the body into detailed templates.
     */
    override fun getNotificationTemplateDetails(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<NotificationTemplateDetailed>> {
        return withTry {
            val params = ApiClient.Params()
                .put("svc", "resource/get_notification_data")
                .put("params", paramsJson)
                .put("sid", sid)

            val response = client.callPost(
                "$endpoint/wialon/ajax.html",
                params
            )

            if (!response.isSuccessful) {
                throwNetworkException(response)
            }

            parseNotificationTemplateDetailedResponse(response)
        }
    }
}
