/*
 * Turns domain entities for tracked units (positions, sensors, states, drivers, addresses, video
 * data) into presentation models, and sorts units, groups and visibility items by name with
 * NaturalOrderComparator. The two AppUnit converters call the smaller converters below for each
 * optional part; a null part stays null, while missing video settings become an empty camera list.
 * No state is shared, since each function builds and returns new objects or lists.
 */
package com.jalberix.wialon.presentation.mapper

import com.jalberix.wialon.domain.core.NaturalOrderComparator
import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Driver
import com.jalberix.wialon.domain.entities.Parameter
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.ProfileField
import com.jalberix.wialon.domain.entities.Sensor
import com.jalberix.wialon.domain.entities.SimpleUnit
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.entities.VideoTimelineDomain
import com.jalberix.wialon.presentation.main.visibility.ContentVisibilityItem
import com.jalberix.wialon.presentation.model.AddressModel
import com.jalberix.wialon.presentation.model.DriverModel
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.ItemModel
import com.jalberix.wialon.presentation.model.ParameterModel
import com.jalberix.wialon.presentation.model.PositionModel
import com.jalberix.wialon.presentation.model.ProfileFieldModel
import com.jalberix.wialon.presentation.model.SensorModel
import com.jalberix.wialon.presentation.model.SensorState
import com.jalberix.wialon.presentation.model.TimelinePresentation
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.model.UnitStateModel
import com.jalberix.wialon.presentation.model.VideoTimelinePresentationModel
import com.jalberix.wialon.presentation.video.settings.VideoSettingCameraPresentation
import com.jalberix.wialon.presentation.video.settings.VideoSettingsPresentation

/**
 * Always leaves state null; the overload taking a UnitState builds the same mapping otherwise, so
 * a field added to UnitModel must be set in both.
 */
fun AppUnit.toPresentation(): UnitModel = UnitModel(
    id = id,
    uid = uid.orEmpty(),
    name = name,
    hardware = hardware,
    phoneNumber = firstPhoneNumber,
    phoneNumber2 = secondPhoneNumber,
    iconUrl = iconUrl,
    changeIconCounter = changeIconCounter,
    accessRights = userAccessLevel,
    measureSystem = measureSystem,
    userMeasureSystem = userMeasureSystem,
    position = position?.toPresentation(),
    state = null,
    sensors = sensors?.toPresentation(),
    profileFields = profileFields?.toProfileFieldsPresentation(),
    mileageCounter = mileageCounter,
    engineHoursCounter = engineHoursCounter,
    gprsCounter = gprsCounter,
    trailerParameters = trailer,
    parameters = parameters?.toPresentationModel(),
    customFields = customFields,
    adminFields = adminFields,
    isRotateIcon = isIconRotate,
    addresses = address?.toPresentationModel(),
    showDirection = showDirection,
    hasCommands = hasCommands,
    hasReportTemplates = hasReportTemplates,
    status = connectionStatus,
    serverTimeInMs = serverTime?.timeInMs,
    serverTimeZone = serverTime?.timeZone,
    lastMessageTime = lastUpdate,
    commands = videoCommands,
    videoSettings = createVideoSettings(videoSettings.orEmpty()),
    videoTimeline = videoTimeline?.toPresentationModel(),
    attachedDrivers = attachedDrivers?.toPresentationModels()
)

/**
 * Each triple yields one camera, in list order: its first element becomes the first constructor
 * argument, or the list index when null, and the lowest bit of the second element gives the
 * boolean. For example, (null, 2, null) at index 0 gives camera 0 with false because 2 and 1 is 0,
 * while (7, 3, "a") gives camera 7 with true.
 */
fun createVideoSettings(videoSettings: List<Triple<Int?, Int, String?>>): VideoSettingsPresentation {
    // Starts with a mutable list because the loop below appends to cameras in place; an empty
    // input returns settings with no cameras.
    val settings = VideoSettingsPresentation(mutableListOf())
    videoSettings.forEachIndexed { index, triple ->
        with(triple) {
            settings.cameras.add(
                VideoSettingCameraPresentation(
                    first ?: index,
                    third,
                    second,
                    second.and(1) != 0
                )
            )
        }
    }
    return settings
}

/**
 * Segments are copied one to one, keeping their order and only their start and end times.
 */
fun VideoTimelineDomain.toPresentationModel(): VideoTimelinePresentationModel =
    VideoTimelinePresentationModel(
        updateTime = updateTime,
        startTime = startTime,
        endTime = endTime,
        segments = timelineSegments.map {
            TimelinePresentation(startTime = it.startTime, endTime = it.endTime)
        }
    )

/**
 * A null state gives a null state model, the same result as the overload without a state.
 */
fun AppUnit.toPresentation(state: UnitState?): UnitModel = UnitModel(
    id = id,
    uid = uid.orEmpty(),
    name = name,
    hardware = hardware,
    phoneNumber = firstPhoneNumber,
    phoneNumber2 = secondPhoneNumber,
    iconUrl = iconUrl,
    changeIconCounter = changeIconCounter,
    accessRights = userAccessLevel,
    measureSystem = measureSystem,
    userMeasureSystem = userMeasureSystem,
    position = position?.toPresentation(),
    state = state?.toPresentation(),
    sensors = sensors?.toPresentation(),
    profileFields = profileFields?.toProfileFieldsPresentation(),
    mileageCounter = mileageCounter,
    engineHoursCounter = engineHoursCounter,
    gprsCounter = gprsCounter,
    trailerParameters = trailer,
    parameters = parameters?.toPresentationModel(),
    customFields = customFields,
    adminFields = adminFields,
    isRotateIcon = isIconRotate,
    addresses = address?.toPresentationModel(),
    showDirection = showDirection,
    hasCommands = hasCommands,
    hasReportTemplates = hasReportTemplates,
    status = connectionStatus,
    serverTimeInMs = serverTime?.timeInMs,
    serverTimeZone = serverTime?.timeZone,
    lastMessageTime = lastUpdate,
    commands = videoCommands,
    videoSettings = createVideoSettings(videoSettings.orEmpty()),
    videoTimeline = videoTimeline?.toPresentationModel(),
    attachedDrivers = attachedDrivers?.toPresentationModels()
)

fun Collection<Sensor>.toPresentation(): List<SensorModel> = map { it.toPresentation() }

/**
 * The domain sensorFlags and parameter fields end up in the model's flags and rule.
 */
fun Sensor.toPresentation(): SensorModel = SensorModel(
    unitId = unitId,
    id = sensorId,
    name = name,
    type = type,
    description = description,
    metrics = metrics,
    flags = sensorFlags,
    rule = parameter,
    appearInPopup = appearInPopup,
    position = position,
    value = value
)

/**
 * The result is a MutableList at runtime, although the declared type is List.
 */
fun Collection<ProfileField>.toProfileFieldsPresentation(): List<ProfileFieldModel> =
    map { it.toPresentation() }.toMutableList()

fun ProfileField.toPresentation(): ProfileFieldModel = ProfileFieldModel(
    id = id,
    name = name,
    value = value
)

/**
 * Maps each parameter in order; an empty collection gives an empty list.
 */
fun Collection<Parameter>.toPresentationModel(): List<ParameterModel> = map { it.toPresentation() }

fun Parameter.toPresentation(): ParameterModel = ParameterModel(
    name = name,
    value = value,
    time = time
)

/**
 * Uses the overload without a state, so every resulting unit has a null state. A new comparator is
 * created for each comparison, and sortedWith is stable, so units with equal names keep their
 * input order.
 */
fun List<AppUnit>.toPresentation(): List<UnitModel> = map { it.toPresentation() }
        .sortedWith { unit, otherUnit -> NaturalOrderComparator().compare(unit.name, otherUnit.name) }

/**
 * Returns a new sorted list and leaves the receiver unchanged; groupNaturalOrderSort below works
 * the same way on group names.
 */
fun List<UnitModel>.unitNaturalOrderSort(): List<UnitModel> = sortedWith { unit, otherUnit ->
    NaturalOrderComparator().compare(unit.name, otherUnit.name)
}

fun List<GroupModel>.groupNaturalOrderSort(): List<GroupModel> = sortedWith { group, otherGroup ->
    NaturalOrderComparator().compare(group.name, otherGroup.name)
}

fun Position.toPresentation() = PositionModel(
    latitude = latitude,
    longitude = longitude,
    altitude = altitude,
    speed = speed,
    course = course,
    satellitesCount = satellitesCount,
    time = time,
    flag = flag
)

/**
 * If two items share an id, mapKeys keeps the value from the later entry, so only one Boolean
 * survives per unit id.
 */
fun Map<ContentVisibilityItem, Boolean>.convertToUnitIds(): Map<Long, Boolean> =
    mapKeys { it.key.id }

/**
 * Each unit is wrapped with false as the fourth ItemModel argument, then the wrapped items are
 * sorted by name with a stable sort.
 */
fun List<SimpleUnit>.convertToContentVisibilityItems(): List<ContentVisibilityItem> = map { unit ->
    ContentVisibilityItem(ItemModel(unit.id, unit.name, unit.iconUrl, false))
}.sortedWith { unit, otherUnit -> NaturalOrderComparator().compare(unit.name, otherUnit.name) }

fun List<Address>.toPresentationModel(): List<AddressModel> = map { it.toPresentation() }

fun Address.toPresentation(): AddressModel = AddressModel(
    name = name,
    color = color
)

/**
 * The from and to points are flattened so that longitude goes to the x fields and latitude to the
 * y fields. A null from or to point leaves all three of its fields null.
 */
fun UnitState.toPresentation() = UnitStateModel(
    from_t_ms = from?.timeMs,
    from_x = from?.longitude,
    from_y = from?.latitude,
    to_t_ms = to?.timeMs,
    to_x = to?.longitude,
    to_y = to?.latitude,
    state = state,
    ignition = ignition,
    fuelLevel = fuelLevel,
    maxSpeed = maxSpeed,
    currSpeed = currSpeed,
    avgSpeed = avgSpeed,
    avgSpeedWithMetrics = avgSpeedWithMetrics,
    distance = distance,
    distanceWithMetrics = distanceWithMetrics,
    odometer = odometer,
    course = course,
    altitude = altitude,
    serverTimeInMs = serverTime?.timeInMs,
    serverTimeZone = serverTime?.timeZone,
    sensorStates = sensorStates?.map { model ->
        SensorState(
            sensorId = model.sensorId,
            type = model.type,
            name = model.name,
            value = model.value,
            areTextParams = model.areTextParams,
            intervalDescriptions = model.intervalDescriptions.map { description ->
                SensorState.IntervalDescription(
                    value = description.value,
                    color = description.color,
                    text = description.text
                )
            },
            appearInPopup = model.appearInPopup
        )
    }
)

/**
 * Keeps the input order, and an empty collection gives an empty list.
 */
fun Collection<Driver>.toPresentationModels(): List<DriverModel> = map { it.toPresentationModel() }

fun Driver.toPresentationModel(): DriverModel = DriverModel(
    id = id,
    name = name,
    phone = phone,
    boundUnitId = boundUnitId,
    resourceId = resourceId
)
