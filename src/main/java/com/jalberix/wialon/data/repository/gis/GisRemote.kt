package com.jalberix.wialon.data.repository.gis

/**
 * Address lookup on the server's GIS service.
 */
interface GisRemote {
    /**
     * The addresses of a point, best first; empty when the point has none.
     */
    fun getAddress(latitude: Double, longitude: Double, userId: Long, sid: String): List<String>
}
