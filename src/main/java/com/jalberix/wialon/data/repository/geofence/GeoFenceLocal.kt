package com.jalberix.wialon.data.repository.geofence

/**
 * Store of geofences; they are read from the server each time, so this holds none.
 */
interface GeoFenceLocal
