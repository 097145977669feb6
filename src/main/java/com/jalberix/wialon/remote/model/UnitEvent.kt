package com.jalberix.wialon.remote.model

/**
 * A sensor reading: key is the sensor id, value the text to show.
 */
data class UnitEvent(val key: String, val value: String)
