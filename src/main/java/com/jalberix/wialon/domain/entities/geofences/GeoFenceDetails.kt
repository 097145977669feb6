package com.jalberix.wialon.domain.entities.geofences

data class GeoFenceDetails(
    val resourceId: Long,
    val id: Long,
    val name: String,
    val color: Int?,
    val description: String = ""
)
