/*
 * Caches the latest GPS Location. Starting to listen takes the provider's last known fix and
 * subscribes this object for updates on the main looper. onLocationChanged replaces the cache, and
 * getLocation turns it into a Position.
 */
package com.jalberix.wialon.data.repository.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.LocationRepository

/**
 * The device location from the GPS provider; the last known one and each new fix send
 * LOCATION_UPDATE.
 */
@SuppressLint("MissingPermission")
class LocationDataRepository(
    context: Context,
    private val eventObservable: EventObservable
) : LocationRepository, LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Kept after listening stops, so getLocation still returns the last fix.
     */
    private var location: Location? = null

    override fun listenLocation(isListen: Boolean) {
        if (isListen) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            location?.let { eventObservable.notify(Event.LOCATION_UPDATE) }
            // At most one update per 1000 ms, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
        } else {
            locationManager.removeUpdates(this)
        }
    }

    override fun getLocation(): Position? = location?.run {
        // time is in milliseconds, so 12345 becomes 12 seconds; speed and bearing are truncated to
        // Int.
        Position(latitude, longitude, altitude, speed.toInt(), bearing.toInt(), 0, time / 1000, 0)
    }

    override fun onLocationChanged(location: Location) {
        this.location = location
        eventObservable.notify(Event.LOCATION_UPDATE)
    }
}
