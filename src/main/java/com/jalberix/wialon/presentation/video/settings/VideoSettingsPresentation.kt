package com.jalberix.wialon.presentation.video.settings

import java.io.Serializable

/**
 * A unit's video settings: one entry per camera, in the server's order.
 */
data class VideoSettingsPresentation(val cameras: MutableList<VideoSettingCameraPresentation>) : Serializable

/**
 * Serializable like its container, so the settings can travel in a Bundle.
 */
data class VideoSettingCameraPresentation(
    val id: Int,
    val name: String?,
    val flags: Int,
    val isEnabled: Boolean
) : Serializable
