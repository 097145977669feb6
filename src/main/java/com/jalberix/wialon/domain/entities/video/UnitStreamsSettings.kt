package com.jalberix.wialon.domain.entities.video

/**
 * Video settings of a unit: whether its stream shows on the main map, and its cameras.
 */
class UnitStreamsSettings(
    var mainMapVisible: Boolean = true,
    val camerasList: MutableList<StreamCamera> = mutableListOf()
)
