package com.jalberix.wialon.remote.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A unit sensor from the unit's "sens" object; unitId is set after parsing.
 */
class Sensor(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("t") val type: String? = null,
    @SerializedName("d") val description: String? = null,
    @SerializedName("m") val metrics: String? = null,
    @SerializedName("f") val flags: Int? = null,
    @SerializedName("p") val parameter: String? = null,
    @SerializedName("c") val configuration: JsonElement? = null,
    @SerializedName("ct") val creationTime: Long? = null,
    var unitId: Long? = null
)
