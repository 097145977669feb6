package com.jalberix.wialon.data.repository.notification

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * One element of a resource/get_notification_data answer.
 */
data class NotificationTemplateDetailed(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("txt") val text: String? = null,
    @SerializedName("fl") val flags: Int? = null,
    @SerializedName("un") val unitIds: List<Long>? = null,
    @SerializedName("ta") val activeFrom: Long? = null,
    @SerializedName("td") val activeTo: Long? = null,
    @SerializedName("trg") val trigger: JsonObject? = null,
    @SerializedName("act") val actions: JsonArray? = null
)
