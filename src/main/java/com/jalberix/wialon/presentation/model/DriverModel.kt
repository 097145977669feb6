/*
 * Driver details with phone, bound unit and resource ids, serializable for Bundles.
 */
package com.jalberix.wialon.presentation.model

import java.io.Serializable

data class DriverModel(
    val id: Long,
    val name: String,
    val phone: String,
    val boundUnitId: Long,
    val resourceId: Long
) : Serializable
