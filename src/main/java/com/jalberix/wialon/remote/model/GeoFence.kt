package com.jalberix.wialon.remote.model

import com.google.gson.annotations.SerializedName

/** A geofence of a resource's "zl"; resourceId is set after parsing. */
class GeoFence(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("d") val description: String? = null,
    @SerializedName("t") val type: Int? = null,
    @SerializedName("c") val color: Int? = null,
    @SerializedName("f") val flags: Int? = null,
    var resourceId: Long = 0
)

/** A geofence group of a resource's "zg"; resourceId is set after parsing. */
class GeoFencesGroup(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("d") val description: String? = null,
    @SerializedName("zns") val zoneIds: List<Long>? = null,
    var resourceId: Long = 0
)
