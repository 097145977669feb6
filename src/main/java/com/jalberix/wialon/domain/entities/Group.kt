package com.jalberix.wialon.domain.entities

/**
 * A unit group; used as a map key.
 */
data class Group(
    val id: Long,
    val name: String,
    val iconUrl: String? = null,
    val unitIds: List<Long> = emptyList(),
    val hasCommands: Boolean = false,
    val hasReportTemplates: Boolean = false
)
