package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.Position

/**
 * The device location. While listening, each new location sends LOCATION_UPDATE.
 */
interface LocationRepository {

    /**
     * true starts listening and false stops it; ListenLocation forwards its flag here.
     */
    fun listenLocation(isListen: Boolean)

    /**
     * Null while no location is known.
     */
    fun getLocation(): Position?
}
