package com.jalberix.wialon.data.model.item

import com.jalberix.wialon.data.model.PositionData
import com.jalberix.wialon.data.model.SensorData

/**
 * A unit as the server sent it. Only id is always set: an update carries just the fields that
 * changed, the rest stay null.
 */
data class UnitData(
    var id: Long,
    var name: String? = null,
    var uid: String? = null,
    var hardwareId: Long? = null,
    // The device type's name, looked up by hardwareId
    var hardware: String? = null,
    var phone: String? = null,
    var phone2: String? = null,
    var iconUrl: String? = null,
    var iconCounter: Long? = null,
    var userAccessLevel: Long? = null,
    var measureSystem: Int? = null,
    var position: PositionData? = null,
    var lastMessageTime: Long? = null,
    var connectionStatus: Int? = null,
    var mileageCounter: Double? = null,
    var engineHoursCounter: Double? = null,
    var gprsCounter: Long? = null,
    var isIconRotated: Boolean? = null,
    var customProperties: Map<String, String>? = null,
    var profileFields: List<ProfileFieldData>? = null,
    var customFields: List<CustomFieldData>? = null,
    var adminFields: List<CustomFieldData>? = null,
    var parameters: List<ParameterData>? = null,
    var commands: List<String>? = null,
    var sensors: List<SensorData>? = null,
    var videoParams: VideoParamsData? = null
)

/**
 * value is a var so a caller can rewrite it for display; ItemLocal.getUnit hands out copies of
 * these, so the store keeps its own values.
 */
data class ProfileFieldData(val id: Long, val name: String?, var value: String?)

/**
 * Custom and admin fields both use this type; the mapper turns a null name or value into an empty
 * string.
 */
data class CustomFieldData(val id: Long, val name: String?, val value: String?)

/** A parameter of the last message; time in seconds. */
data class ParameterData(val name: String, val value: String, val time: Long)

/**
 * statusFlags is null when the update did not carry it.
 */
data class VideoParamsData(val statusFlags: Int?)
