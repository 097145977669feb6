/*
 * A unit's sensor as the screens show it, with its current value; unitId ties it to its unit, and
 * Serializable lets it travel inside UnitModel's parcel.
 */
package com.jalberix.wialon.presentation.model

import java.io.Serializable

data class SensorModel(
    val unitId: Long,
    val id: Long,
    val name: String?,
    val type: String?,
    val description: String?,
    val metrics: String?,
    val flags: Int?,
    val rule: String?,
    val appearInPopup: Boolean?,
    val position: Int?,
    val value: String?
) : Serializable
