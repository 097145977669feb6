/*
 * Turns OkHttp responses into RemoteResponse values that carry either a parsed error or a list of
 * notification models. Each parser reads the body into a Gson tree and checks parseError first,
 * returning early with that error. Otherwise it walks the JSON shape that parser expects and maps
 * objects with a fresh Gson instance. The template parser passes the matching resource objects to
 * parseNotificationTemplate, which flattens their "unf" maps.
 */
package com.jalberix.wialon.remote.api.notifications

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.wialon.data.repository.notification.NotificationTemplateDetailed
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.model.NotificationMessage
import com.jalberix.wialon.remote.model.NotificationTemplate
import com.jalberix.wialon.remote.parser.check
import com.jalberix.wialon.remote.parser.toJsonTree
import okhttp3.Response

/**
 * Keeps only the items whose "id" equals resourceId. For example, with items having ids 5 and 7
 * and resourceId 7, only the second item's templates are returned. Repeated matching items each
 * add their templates.
 */
fun parseNotificationTemplatesResponse(resourceId: Long, response: Response): RemoteResponse<List<NotificationTemplate>> {
    val gson = Gson()
    val body = response.body
    val jsonElement = body?.toJsonTree()

    val error = parseError(jsonElement)
    if (error != null) {
        return RemoteResponse(error)
    }

    // The !! assumes the body parsed to a tree whenever no error was found, so a null tree throws
    // here, and a non-object tree makes asJsonObject throw.
    val resultObject = jsonElement!!.asJsonObject
    // If check yields null, the !! throws a NullPointerException instead of returning an empty
    // list.
    val items = resultObject.check("items") { it.asJsonArray }!!

    val models = ArrayList<NotificationTemplate>()
    items.forEach { je ->
        if (je is JsonObject) {
            if (je.has("id")) {
                val id = je.get("id").asLong
                if (id == resourceId) {
                    // A matching item without "unf" gives null and adds nothing.
                    parseNotificationTemplate(gson, je, resourceId)?.let {
                        models.addAll(it)
                    }
                }
            }
        }
    }

    return RemoteResponse(models)
}

/**
 * Expects a top-level array; each element that is an object with a "p" member becomes one message,
 * and all other elements are skipped.
 */
fun parseGetNotificationMessages(response: Response): RemoteResponse<List<NotificationMessage>> {
    val gson = Gson()
    val body = response.body
    val jsonElement = body?.toJsonTree()

    val error = parseError(jsonElement)
    if (error != null) {
        return RemoteResponse(error)
    }

    val resultArray = jsonElement!!.asJsonArray
    val models = ArrayList<NotificationMessage>()
    resultArray.forEach { je ->
        if (je.isJsonObject) {
            if (je.asJsonObject.has("p")) {
                // asJsonObject throws IllegalStateException if "p" is present but not an object.
                val p = je.asJsonObject.get("p").asJsonObject
                val message = gson.fromJson(p, NotificationMessage::class.java)
                models.add(message)
            }
        }
    }
    return RemoteResponse(models)
}

fun parseNotificationMessages(response: Response): RemoteResponse<List<NotificationMessage>> {
    val gson = Gson()
    val body = response.body
    val jsonElement = body?.toJsonTree()

    val error = parseError(jsonElement)
    if (error != null) {
        return RemoteResponse(error)
    }

    val resultObject = jsonElement!!.asJsonObject
    val models = ArrayList<NotificationMessage>()
    // Both keys must be present or the result is an empty list even with no error; the count value
    // itself is never read.
    if (resultObject.has("count") && resultObject.has("messages")) {
        val messagesArray = resultObject.get("messages").asJsonArray
        messagesArray.forEach { je ->
            if (je.isJsonObject) {
                if (je.asJsonObject.has("p")) {
                    val p = je.asJsonObject.get("p").asJsonObject
                    val message = gson.fromJson(p, NotificationMessage::class.java)
                    models.add(message)
                }
            }
        }
    }
    return RemoteResponse(models)
}

/**
 * Maps every array element with no filtering and returns a read-only copy of the list.
 */
fun parseNotificationTemplateDetailedResponse(response: Response): RemoteResponse<List<NotificationTemplateDetailed>> {
    val gson = Gson()
    val body = response.body
    val jsonElement = body?.toJsonTree()

    val error = parseError(jsonElement)
    if (error != null) {
        return RemoteResponse(error)
    }

    val resultArray = jsonElement!!.asJsonArray
    val models = ArrayList<NotificationTemplateDetailed>()
    resultArray.forEach { je ->
        val notificationModel = gson.fromJson(je, NotificationTemplateDetailed::class.java)
        models.add(notificationModel)
    }
    return RemoteResponse(models.toList())
}

/**
 * Returns null unless je is an object with "unf". Otherwise it builds one template per entry of
 * the "unf" object, ignoring the keys, and writes resId into each one after Gson builds it.
 */
fun parseNotificationTemplate(gson: Gson, je: JsonElement?, resId: Long): List<NotificationTemplate>? {
    if (je is JsonObject) {
        if (je.has("unf")) {
            val templates = ArrayList<NotificationTemplate>()
            val unf = je.get("unf").asJsonObject
            unf.entrySet().forEach {
                val template = gson.fromJson(it.value, NotificationTemplate::class.java)
                template.resourceId = resId
                templates.add(template)
            }
            return templates
        }
    }
    return null
}
