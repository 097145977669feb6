package com.jalberix.wialon.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The current trip or parking of a unit (state 1 trip, 0 parking). Speeds in km/h, distances in
 * metres.
 */
class Trip(
    @SerializedName("from") val from: Point? = null,
    @SerializedName("to") val to: Point? = null,
    @SerializedName("state") val state: Int? = null,
    @SerializedName("max_speed") val maxSpeed: Int? = null,
    @SerializedName("curr_speed") val currSpeed: Int? = null,
    @SerializedName("avg_speed") val avgSpeed: Int? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("odometer") val odometer: Double? = null,
    @SerializedName("course") val course: Int? = null,
    @SerializedName("altitude") val altitude: Double? = null
)

/** t time in seconds, x longitude, y latitude. */
class Point(
    @SerializedName("t") val time: Long = 0,
    @SerializedName("x") val longitude: Double = 0.0,
    @SerializedName("y") val latitude: Double = 0.0
)

/**
 * Both fields are text. Each stays null when its key is absent, so a reader has to handle either
 * one missing.
 */
class LlsFormattedValue(
    @SerializedName("value") val value: String? = null,
    @SerializedName("custom_value") val customValue: String? = null
)
