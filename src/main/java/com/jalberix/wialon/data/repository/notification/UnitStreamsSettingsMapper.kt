package com.jalberix.wialon.data.repository.notification

import com.jalberix.wialon.data.repository.UnitStreamsSettingsData
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings

// Kept in this package, where ItemDataRepository imports it; the reverse is in data.mapper.
fun UnitStreamsSettings.toData() = UnitStreamsSettingsData(
    mainMapVisible,
    camerasList.map { UnitStreamsSettingsData.Camera(it.id, it.name, it.isMuted, it.isVisible) }
)
