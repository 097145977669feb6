package com.jalberix.wialon.data.model

import com.jalberix.wialon.data.repository.notification.NotificationData
import com.jalberix.wialon.data.repository.reports.ReportTemplateData

/**
 * A resource with what the session asked for; measureUnits and userAcl are keyed by resource id.
 */
data class ResourceData(
    val id: Long,
    val name: String? = null,
    val measureUnits: Map<Long, Int> = emptyMap(),
    val userAcl: Map<Long, Long> = emptyMap(),
    val notificationTemplateDataList: MutableList<NotificationData> = mutableListOf(),
    val reportTemplateDataList: MutableList<ReportTemplateData> = mutableListOf(),
    val geoFenceList: MutableList<GeoFenceData> = mutableListOf(),
    val geoFencesGroupList: MutableList<GeoFencesGroupData> = mutableListOf(),
    val drivers: MutableList<DriverData> = mutableListOf()
)
