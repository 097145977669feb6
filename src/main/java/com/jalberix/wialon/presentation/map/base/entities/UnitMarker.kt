package com.jalberix.wialon.presentation.map.base.entities

import org.osmdroid.util.GeoPoint

/**
 * A unit on the map; the active one (the unit shown in details) is drawn larger. driverName: the
 * names of the unit's attached drivers, null without one.
 */
class UnitMarker(
    val id: Long,
    val name: String,
    val iconUrl: String?,
    val position: GeoPoint,
    val course: Int?,
    val address: String?,
    val driverName: String?
) {
    var isActive = false
        private set

    /**
     * This is the only way isActive changes. The other properties are fixed for the marker's life.
     */
    fun setActive(active: Boolean) {
        isActive = active
    }
}
