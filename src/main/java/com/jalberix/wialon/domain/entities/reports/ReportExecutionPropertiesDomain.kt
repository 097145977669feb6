package com.jalberix.wialon.domain.entities.reports

/**
 * The last report interval the user chose, in milliseconds.
 */
data class ReportExecutionPropertiesDomain(val timeFrom: Long, val timeTo: Long)
