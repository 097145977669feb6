package com.jalberix.wialon.presentation.map.base.entities

import android.graphics.Bitmap
import org.osmdroid.util.GeoPoint

/**
 * A history event on the map, drawn with its pin bitmap.
 */
class EventMarker(val position: GeoPoint, val bitmap: Bitmap)
