package com.jalberix.wialon.remote.model

import com.google.gson.annotations.SerializedName

/**
 * x longitude, y latitude, z altitude, s speed, c course, sc satellites; time in seconds.
 */
class Position(
    @SerializedName("y") val latitude: Double = 0.0,
    @SerializedName("x") val longitude: Double = 0.0,
    @SerializedName("z") val altitude: Double = 0.0,
    @SerializedName("s") val speed: Int = 0,
    @SerializedName("c") val course: Int = 0,
    @SerializedName("sc") val satellitesCount: Int = 0,
    @SerializedName("t") var time: Long = 0,
    @SerializedName("f") val flag: Long = 0
)
