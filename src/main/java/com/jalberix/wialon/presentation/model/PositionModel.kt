package com.jalberix.wialon.presentation.model

import java.io.Serializable

/**
 * time is in seconds.
 */
data class PositionModel(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Int,
    val course: Int,
    val satellitesCount: Int,
    val time: Long,
    val flag: Long?
) : Serializable
