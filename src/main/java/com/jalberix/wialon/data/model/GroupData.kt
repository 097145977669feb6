package com.jalberix.wialon.data.model

/**
 * A unit group; unitIds are the ids of its member units.
 */
data class GroupData(
    val id: Long,
    val name: String? = null,
    val iconUrl: String? = null,
    val userAccessLevel: Long? = null,
    val unitIds: List<Long>? = null
)
