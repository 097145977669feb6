/*
 * Holds one geofence's details, identified by a resource id and a geofence id, with mutable shape
 * fields that default to null or empty. Equality and hashing use only the two ids, so instances
 * with different names or points compare equal and share set and map entries.
 */
package com.jalberix.wialon.data.repository.gis

class GeoFenceDetailsData(
    val resourceId: Long,
    val geoFenceId: Long,
    var name: String? = null,
    var color: Int?,
    var area: Double?,
    var minVisibleZoom: Int?,
    var maxVisibleZoom: Int?,
    var perimeter: Double?
) {

    /**
     * Convenience constructor for when only the ids are known; every other constructor field is
     * null.
     */
    constructor(resourceId: Long, geoFenceId: Long) :
            this(resourceId, geoFenceId, null, null, null, null, null, null)

    var icon: String? = null
        private set
    var type: Int? = null
    var flags: Int? = null
    var wParam: Long? = null
    var points: List<GeoFencePointData> = emptyList()
    var description: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as GeoFenceDetailsData

        if (resourceId != other.resourceId) return false
        if (geoFenceId != other.geoFenceId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resourceId.hashCode()
        result = 31 * result + geoFenceId.hashCode()
        return result
    }


}
