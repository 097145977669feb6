package com.jalberix.wialon.remote.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * One event of events/get_events: i item id, t kind ("m" message, "u" update, "d" delete),
 * d its data (a message or the changed item fields).
 */
class ItemEvent(
    @SerializedName("i") val itemId: Long = 0,
    @SerializedName("t") val type: String? = null,
    @SerializedName("d") val data: JsonElement? = null
)
