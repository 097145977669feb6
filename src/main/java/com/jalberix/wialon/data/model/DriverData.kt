/*
 * Plain data-layer record of a driver with its bound unit and resource.
 */
package com.jalberix.wialon.data.model

data class DriverData(
    val id: Long,
    val name: String,
    val phone: String,
    val boundUnitId: Long,
    val resourceId: Long
)
