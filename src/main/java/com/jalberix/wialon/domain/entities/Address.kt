package com.jalberix.wialon.domain.entities

/**
 * A resolved address or geofence name; color is set for geofences only.
 */
data class Address(val name: String, val color: Int? = null)
