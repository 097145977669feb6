/*
 * Converts the data models sent by the server into domain entities for display. Server image URLs
 * get the session id added as a query parameter. Each sensor's display settings are parsed from
 * its configuration JSON with one shared Gson. Live unit state gains formatted text for speed and
 * distance. Missing names become empty strings, and most other absent fields stay null, so a unit
 * built from a partial update lacks those parts instead of failing.
 */
@file:JvmName("Mappers")

package com.jalberix.wialon.data.mapper

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.PositionData
import com.jalberix.wialon.data.model.SensorData
import com.jalberix.wialon.data.model.item.TripPointData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.model.item.UnitStateData
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.data.repository.UnitStreamsSettingsData
import com.jalberix.wialon.data.utils.ServerTime
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Driver
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.Parameter
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.ProfileField
import com.jalberix.wialon.domain.entities.Sensor
import com.jalberix.wialon.domain.entities.SensorState
import com.jalberix.wialon.domain.entities.TimePoint
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.entities.video.StreamCamera
import com.jalberix.wialon.domain.entities.video.UnitStreamsSettings

/**
 * One Gson instance, reused by every sensor conversion in this file.
 */
private val gson = Gson()

// Server image URLs take the session id, which GlideImageView splits off again.
private fun String.withSid(sid: String) = "$this?sid=$sid"

/**
 * A unit for display; message parameters are left out when they are not available to the user.
 */
fun toDomain(
    unit: UnitData,
    sid: String,
    measureUser: Int,
    serverTime: ServerTime,
    showDirection: Boolean,
    parametersAvailable: Boolean,
    attachedDrivers: List<Driver>,
    hasReportTemplates: Boolean = false
) = AppUnit(
    id = unit.id,
    name = unit.name ?: "",
    uid = unit.uid,
    hardware = unit.hardware,
    firstPhoneNumber = unit.phone,
    secondPhoneNumber = unit.phone2,
    iconUrl = unit.iconUrl?.withSid(sid),
    changeIconCounter = unit.iconCounter?.toInt(),
    userAccessLevel = unit.userAccessLevel,
    measureSystem = unit.measureSystem,
    userMeasureSystem = measureUser,
    position = unit.position?.toDomain(),
    sensors = unit.sensors?.toDomain(),
    profileFields = unit.profileFields?.map { ProfileField(it.id, it.name, it.value) },
    mileageCounter = unit.mileageCounter?.toLong(),
    engineHoursCounter = unit.engineHoursCounter?.toLong(),
    gprsCounter = unit.gprsCounter,
    parameters = if (parametersAvailable) unit.parameters?.map { Parameter(it.name, it.value, it.time) } else null,
    customFields = unit.customFields?.associate { (it.name ?: "") to (it.value ?: "") },
    adminFields = unit.adminFields?.associate { (it.name ?: "") to (it.value ?: "") },
    isIconRotate = unit.isIconRotated,
    showDirection = showDirection,
    hasCommands = !unit.commands.isNullOrEmpty(),
    hasReportTemplates = hasReportTemplates,
    connectionStatus = unit.connectionStatus,
    serverTime = serverTime,
    lastUpdate = unit.lastMessageTime ?: unit.position?.time,
    attachedDrivers = attachedDrivers
)

/**
 * A missing name becomes an empty string and missing unitIds an empty list. A present icon URL
 * gets the session id added. hasCommands and hasReportTemplates are false unless the caller passes
 * them.
 */
fun GroupData.toDomain(sid: String, hasReportTemplates: Boolean = false, hasCommands: Boolean = false) =
    Group(id, name ?: "", iconUrl?.withSid(sid), unitIds ?: emptyList(), hasCommands, hasReportTemplates)

/** Whether the account's resources hold a report template for items of this type. */
fun SessionLocal.hasReportTemplates(type: ItemType) = getReportTemplates().any { it.type == type.value }

/**
 * The display settings of a sensor come from its configuration JSON: "appear_in_popup" (0/1),
 * "pos", "calc_fuel", "text_params" (0/1) and "ci", a list of {value, color, text}.
 */
fun List<SensorData>.toDomain(): List<Sensor> = map {
    // A configuration that is absent or fails to parse gives null. The settings below then fall
    // back: appearInPopup, position and calcFuel are null, areTextParams is false and
    // intervalDescriptions is empty.
    val c = it.configuration?.let { json -> runCatching { gson.fromJson(json, JsonObject::class.java) }.getOrNull() }
    // appearInPopup is true for any nonzero flag, but areTextParams only for exactly 1. For
    // example, a value of 2 makes appearInPopup true and areTextParams false.
    Sensor(
        it.unitId, it.sensorId, it.name, it.type, it.description, it.metrics, it.sensorFlags, it.parameter,
        appearInPopup = c?.get("appear_in_popup")?.asInt?.let { flag -> flag != 0 },
        position = c?.get("pos")?.asInt,
        value = it.value,
        calcFuel = c?.get("calc_fuel")?.asInt,
        areTextParams = c?.get("text_params")?.asInt == 1,
        intervalDescriptions = c?.get("ci")?.let { ci -> gson.fromJson(ci, Array<Sensor.IntervalDescription>::class.java).toList() }
            ?: emptyList(),
        creationTime = it.creationTime
    )
}

/**
 * A trip endpoint keeps only its time, latitude and longitude.
 */
private fun TripPointData.toDomain() = TimePoint(time, latitude, longitude)

/**
 * fuelLevel drops lls entries whose level is null, so {1: 12.5, 2: null} becomes {1: 12.5}. A
 * distance of 12345.0 gives distance 12345 and distanceWithMetrics "12.35 km": round(1234.5) =
 * 1235, and 1235 / 100.0 = 12.35. avgSpeedWithMetrics adds " km/h" to the raw avgSpeed.
 */
fun UnitStateData.toDomain(serverTime: ServerTime, sensorStates: List<SensorState>) = UnitState(
    from = trip?.from?.toDomain(),
    to = trip?.to?.toDomain(),
    state = trip?.state,
    ignition = ignition,
    fuelLevel = lls?.mapNotNull { (id, level) -> level?.let { id to it } }?.toMap(),
    maxSpeed = trip?.maxSpeed,
    currSpeed = trip?.currSpeed,
    avgSpeed = trip?.avgSpeed,
    avgSpeedWithMetrics = trip?.avgSpeed?.let { "$it km/h" },
    distance = trip?.distance?.toInt(),
    // The trip's distance comes in metres; the card reads "<km> km", two decimals at most
    distanceWithMetrics = trip?.distance?.let { "${Math.round(it / 10) / 100.0} km" },
    odometer = trip?.odometer?.toInt(),
    course = trip?.course,
    altitude = trip?.altitude?.toInt(),
    serverTime = serverTime,
    sensorStates = sensorStates
)

/**
 * The arguments are positional, so they rely on the order of Position's constructor parameters.
 */
fun PositionData.toDomain() = Position(latitude, longitude, altitude, speed, course, satellitesCount, time, flag)

/**
 * The cameras are copied into a new mutable list of new StreamCamera objects, so editing that list
 * leaves this data object unchanged.
 */
fun UnitStreamsSettingsData.toDomain() = UnitStreamsSettings(
    isMapVisible, camerasList.map { StreamCamera(it.id, it.name, it.isMuted, it.isVisible) }.toMutableList()
)
