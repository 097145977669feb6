package com.jalberix.wialon.presentation.model

import java.io.Serializable

/**
 * A unit by name and icon only, as listed for a cluster of markers.
 */
data class SimpleUnitModel(val id: Long, val name: String, val iconUrl: String?) : Serializable
