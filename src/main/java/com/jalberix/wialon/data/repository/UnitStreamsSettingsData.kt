/*
 * Per-unit video view settings: whether the map shows, plus each camera's mute and visibility; the
 * defaults are a visible map and no cameras.
 */
package com.jalberix.wialon.data.repository

data class UnitStreamsSettingsData(
    val isMapVisible: Boolean = true,
    val camerasList: List<Camera> = emptyList()
) {
    data class Camera(val id: Int, val name: String, val isMuted: Boolean, val isVisible: Boolean)
}
