package com.jalberix.wialon.data.model

import com.jalberix.wialon.domain.entities.reports.ReportExecutionPropertiesDomain

/**
 * The last report interval the user chose, in milliseconds.
 */
data class ReportExecutionPropertiesData(val timeFrom: Long, val timeTo: Long)

/**
 * Both sides hold milliseconds, so the values are copied with no conversion.
 */
fun ReportExecutionPropertiesData.toDomainModel() = ReportExecutionPropertiesDomain(timeFrom, timeTo)

fun ReportExecutionPropertiesDomain.toDataModel() = ReportExecutionPropertiesData(timeFrom, timeTo)
