package com.jalberix.wialon.domain.entities

/**
 * A unit as shown to the user. lastUpdate is in seconds. Used as a map key, so equality covers
 * every field.
 */
data class AppUnit(
    val id: Long,
    val name: String,
    val uid: String? = null,
    val hardware: String? = null,
    val firstPhoneNumber: String? = null,
    val secondPhoneNumber: String? = null,
    val iconUrl: String? = null,
    val changeIconCounter: Int? = null,
    val userAccessLevel: Long? = null,
    val measureSystem: Int? = null,
    val userMeasureSystem: Int? = null,
    val position: Position? = null,
    val sensors: Collection<Sensor>? = null,
    val profileFields: Collection<ProfileField>? = null,
    val mileageCounter: Long? = null,
    val engineHoursCounter: Long? = null,
    val gprsCounter: Long? = null,
    val trailer: String? = null,
    val parameters: Collection<Parameter>? = null,
    val customFields: Map<String, String>? = null,
    val adminFields: Map<String, String>? = null,
    val isIconRotate: Boolean? = null,
    val address: List<Address>? = null,
    val showDirection: Boolean = false,
    val hasCommands: Boolean = false,
    val hasReportTemplates: Boolean = false,
    val connectionStatus: Int? = null,
    val serverTime: ServerTime? = null,
    val lastUpdate: Long? = null,
    val videoCommands: List<String>? = null,
    val videoSettings: List<Triple<Int?, Int, String?>>? = null,
    val videoTimeline: VideoTimelineDomain? = null,
    val attachedDrivers: Collection<Driver>? = null
)
