package com.jalberix.wialon.remote.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.jalberix.wialon.remote.drivers.DriverRemoteData

/**
 * An item (unit, group or resource) as the server sends it; which keys are present depends on the
 * data flags. iconUrl and sensors are filled by parseItem.
 */
class Item(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("cls") val cls: String? = null,
    @SerializedName("nm") val name: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("hw") val hardwareId: Long? = null,
    @SerializedName("ph") val phone: String? = null,
    @SerializedName("ph2") val phone2: String? = null,
    @SerializedName("uri") val iconUri: String? = null,
    @SerializedName("ugi") val iconCounter: Long? = null,
    @SerializedName("uacl") val userAccessLevel: Long? = null,
    @SerializedName("mu") val measureSystem: Int? = null,
    @SerializedName("pos") val position: Position? = null,
    @SerializedName("lmsg") val lastMessage: Message? = null,
    @SerializedName("prms") val messageParameters: Map<String, Parameter>? = null,
    @SerializedName("netconn") val connectionStatus: Int? = null,
    @SerializedName("cnm") val mileageCounter: Double? = null,
    @SerializedName("cneh") val engineHoursCounter: Double? = null,
    @SerializedName("cnkb") val gprsCounter: Long? = null,
    @SerializedName("prp") val properties: Map<String, String>? = null,
    @SerializedName("pflds") val profileFields: Map<String, Field>? = null,
    @SerializedName("flds") val customFields: Map<String, Field>? = null,
    @SerializedName("aflds") val adminFields: Map<String, Field>? = null,
    @SerializedName("cmds") val commands: List<Command>? = null,
    @SerializedName("u") val unitIds: List<Long>? = null,
    @SerializedName("drvrs") val drivers: Map<String, DriverRemoteData>? = null,
    @SerializedName("whvm") val videoParams: VideoParams? = null
) {
    // @Transient keeps Gson from reading or writing it. parseItem sets it from iconUri and the
    // endpoint, and it stays null without a uri.
    @Transient
    var iconUrl: String? = null

    // Also transient, because "sens" is an object keyed by sensor id and Gson cannot read it into
    // a List. parseItem maps it and keeps the values.
    @Transient
    var sensors: List<Sensor>? = null

    /** A profile, custom or admin field. */
    class Field(
        @SerializedName("id") val id: Long = 0,
        @SerializedName("n") val name: String? = null,
        @SerializedName("v") val value: String? = null
    )

    /** A message parameter: v its value, ct the time it was received (seconds). */
    class Parameter(
        @SerializedName("v") val value: JsonElement? = null,
        @SerializedName("ct") val time: Long? = null
    )

    // A unit command, of which only the name is read.
    class Command(@SerializedName("n") val name: String? = null)

    // Only the status flags of "whvm" are read.
    class VideoParams(@SerializedName("sf") val statusFlags: Int? = null)

    /** A message: time in seconds, its position and its parameters. */
    class Message(
        @SerializedName("t") val time: Long? = null,
        @SerializedName("pos") val position: Position? = null,
        @SerializedName("p") val parameters: Map<String, String>? = null
    )
}
