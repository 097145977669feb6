package com.jalberix.wialon.data.repository.notification

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A notification template of a resource. trigger and actions are kept as the server sent them.
 */
data class NotificationData(
    val id: Long,
    val resourceId: Long,
    val name: String?,
    val text: String?,
    val flags: Int?,
    val unitIds: List<Long>?,
    val activeFrom: Long?,
    val activeTo: Long?,
    val trigger: JsonObject?,
    val actions: JsonArray?
)
