/*
 * Single-method callbacks that BaseMapController calls for map readiness, marker taps, gestures
 * and its two buttons.
 */
package com.jalberix.wialon.presentation.map.base

fun interface OnMapReadyListener {
    fun onMapReady()
}

/**
 * data is a UnitMarker or a Cluster of them.
 */
fun interface OnMarkerClickListener {
    fun onMarkerClick(data: Any?)
}

fun interface OnMapMovedByGestureListener {
    fun onMapMovedByGesture()
}

fun interface OnUnitCenteringButtonClickListener {
    fun onUnitCenteringButtonClick()
}

fun interface OnLocationButtonClickListener {
    /**
     * True when the press started listening; false when it stopped.
     */
    fun onLocationButtonClick(locationListeningStarted: Boolean)
}
