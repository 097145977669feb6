package com.jalberix.wialon.remote.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** A notification template of a resource's "unf"; resourceId is set after parsing. */
class NotificationTemplate(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("txt") val text: String? = null,
    @SerializedName("fl") val flags: Int? = null,
    @SerializedName("un") val unitIds: List<Long>? = null,
    @SerializedName("ta") val activeFrom: Long? = null,
    @SerializedName("td") val activeTo: Long? = null,
    @SerializedName("trg") val trigger: JsonObject? = null,
    @SerializedName("act") val actions: JsonArray? = null,
    var resourceId: Long = 0
)

/** A received notification ("p" of a message); time in seconds. */
class NotificationMessage(
    @SerializedName("name") val name: String? = null,
    @SerializedName("txt") val text: String? = null,
    @SerializedName("t") val time: Long = 0,
    @SerializedName("unit_id") val unitId: Long = 0,
    @SerializedName("nid") val notificationId: Long? = null
)

/** A push registration of the app on the user. */
class MobileAppModel(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("app_name") val appName: String? = null,
    @SerializedName("app_id") val appId: String? = null,
    @SerializedName("device") val device: String? = null,
    @SerializedName("token") val token: String? = null
)
