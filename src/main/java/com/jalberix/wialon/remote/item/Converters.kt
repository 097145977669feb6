/*
 * Maps remote models (items, templates, sensors and positions) into data-layer classes.
 * toDataItems picks a mapper by item type. Units go through toUnitData, which takes position and
 * parameters from the last message when the item has none of its own. A missing item id becomes 0
 * in the unit, group and resource mappers.
 */
package com.jalberix.wialon.remote.item

import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.PositionData
import com.jalberix.wialon.data.model.ProfileTypeLibraryItemData
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.data.model.SensorData
import com.jalberix.wialon.data.model.item.CustomFieldData
import com.jalberix.wialon.data.model.item.ParameterData
import com.jalberix.wialon.data.model.item.ProfileFieldData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.model.item.VideoParamsData
import com.jalberix.wialon.data.repository.notification.NotificationData
import com.jalberix.wialon.data.repository.reports.ReportTemplateData
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.drivers.toDataModel
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.model.NotificationTemplate
import com.jalberix.wialon.remote.model.Position
import com.jalberix.wialon.remote.model.Sensor
import com.jalberix.wialon.remote.model.reports.ReportTemplateModel

/**
 * This is a field-for-field copy with no defaults.
 */
fun List<NotificationTemplate>.toNotificationTemplatesDataList(): List<NotificationData> = map {
    NotificationData(it.id, it.resourceId, it.name, it.text, it.flags, it.unitIds, it.activeFrom, it.activeTo, it.trigger, it.actions)
}

fun List<ReportTemplateModel>.toReportTemplatesDataList(): List<ReportTemplateData> = map {
    ReportTemplateData(it.id, it.resourceId, it.name, it.type)
}

/**
 * Only the top-level nodes are mapped, and the nested items of each ProfileType are not included.
 */
fun List<ProfileType>.toProfileTypesDataList(): List<ProfileTypeLibraryItemData> = map {
    ProfileTypeLibraryItemData(it.key, it.name, it.comment)
}

fun List<Item>.toAppUnitDataList(): List<UnitData> = map { it.toUnitData() }

/**
 * Only the id is given a default (0). A null unitIds or access level passes through as null.
 */
fun List<Item>.toGroupDataList(): List<GroupData> = map {
    GroupData(it.id ?: 0, it.name, it.iconUrl, it.userAccessLevel, it.unitIds)
}

/**
 * Each resource gets maps keyed by its own id. Id 42 with measure system 1 gives measureUnits {42:
 * 1}. Each driver's resourceId is set to that id before conversion, which changes the driver
 * objects themselves. Null drivers give an empty list.
 */
fun List<Item>.toResourceDataList(): List<ResourceData> = map {
    val id = it.id ?: 0
    ResourceData(
        id = id,
        name = it.name,
        measureUnits = it.measureSystem?.let { mu -> mapOf(id to mu) } ?: emptyMap(),
        userAcl = it.userAccessLevel?.let { acl -> mapOf(id to acl) } ?: emptyMap(),
        drivers = it.drivers?.values?.map { driver -> driver.apply { resourceId = id }.toDataModel() }.orEmpty().toMutableList()
    )
}

/** Units become UnitData, groups GroupData and resources ResourceData. */
fun Map<ItemType, List<Item>>.toDataItems(): Map<ItemType, List<*>> = mapValues { (type, items) ->
    when (type) {
        // The when has no else branch and covers every ItemType, so adding an ItemType requires a
        // branch here.
        ItemType.AVL_UNIT -> items.toAppUnitDataList()
        ItemType.AVL_UNIT_GROUP -> items.toGroupDataList()
        ItemType.AVL_RESOURCE -> items.toResourceDataList()
    }
}

/** Only the fields the server sent are set; the position falls back to the last message's. */
fun Item.toUnitData(): UnitData {
    // fields maps custom or admin fields to CustomFieldData. A null map stays null and does not
    // become an empty list.
    val unitId = id ?: 0
    val fields = { map: Map<String, Item.Field>? -> map?.values?.map { CustomFieldData(it.id, it.name, it.value) } }
    // A position with time 0 takes the last message's time, or 0 when there is no last message,
    // and the Position object is changed in place. isIconRotated is true only for img_rot "1" and
    // null when img_rot is absent. Non-primitive "prms" values are kept as JSON text, a missing
    // value becomes "", and a missing time becomes 0. Commands without a name are dropped.
    return UnitData(
        id = unitId,
        name = name,
        uid = uid,
        hardwareId = hardwareId,
        phone = phone,
        phone2 = phone2,
        iconUrl = iconUrl,
        iconCounter = iconCounter,
        userAccessLevel = userAccessLevel,
        measureSystem = measureSystem,
        // A position inside a message takes the message's time.
        position = (position ?: lastMessage?.position)?.also { if (it.time == 0L) it.time = lastMessage?.time ?: 0 }?.toData(),
        lastMessageTime = lastMessage?.time,
        connectionStatus = connectionStatus,
        mileageCounter = mileageCounter,
        engineHoursCounter = engineHoursCounter,
        gprsCounter = gprsCounter,
        isIconRotated = properties?.get("img_rot")?.let { it == "1" },
        customProperties = properties,
        profileFields = profileFields?.values?.map { ProfileFieldData(it.id, it.name, it.value) },
        customFields = fields(customFields),
        adminFields = fields(adminFields),
        // Message parameters ("prms") when requested, otherwise those of the last message.
        parameters = messageParameters?.map { (name, p) ->
            ParameterData(name, p.value?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: "", p.time ?: 0)
        } ?: lastMessage?.parameters?.map { ParameterData(it.key, it.value, lastMessage.time ?: 0) },
        commands = commands?.mapNotNull { it.name },
        sensors = sensors?.map { it.toSensorData(unitId) },
        videoParams = videoParams?.let { VideoParamsData(it.statusFlags) }
    )
}

/**
 * A primitive configuration is read as a string, and any other JSON is kept as its text. The tenth
 * argument is always null.
 */
fun Sensor.toSensorData(unitId: Long): SensorData = SensorData(
    unitId, id, name, type, description, metrics, flags, parameter,
    configuration?.let { if (it.isJsonPrimitive) it.asString else it.toString() },
    null, creationTime
)

/**
 * The result is never null, even though the return type allows it.
 */
fun Position.toData(): PositionData? =
    PositionData(latitude, longitude, altitude, speed, course, satellitesCount, time, flag)
