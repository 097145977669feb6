package com.jalberix.wialon.data.repository.reports

/**
 * A report template of a resource; type is the item type it reports on (e.g. "avl_unit").
 */
data class ReportTemplateData(
    val id: Long,
    val resourceId: Long,
    val name: String?,
    val type: String?
)
