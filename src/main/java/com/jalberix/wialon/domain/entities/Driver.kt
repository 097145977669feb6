/*
 * Immutable driver record with contact fields plus bound unit and resource ids.
 */
package com.jalberix.wialon.domain.entities

data class Driver(
        val id: Long,
        val name: String,
        val phone: String,
        val boundUnitId: Long,
        val resourceId: Long
)
