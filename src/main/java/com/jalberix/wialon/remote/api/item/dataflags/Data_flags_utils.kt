/*
 * Builds the JSON specs that choose which items a session tracks and with which flag masks. The
 * mask constants are OR-ed from the flag enums. Each single builder returns one spec object
 * holding type, data, max_items, mode and flags, and the getUpdate functions gather those objects
 * into a JsonArray. The combiners keep a spec only when it has a "type" key or comes from a
 * non-empty id list, so empty specs are left out.
 */
package com.jalberix.wialon.remote.api.item.dataflags

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.data.wialon.ItemType

/**
 * Base unit mask: getAddUnitsSpec sends it on its own, and getAddInfoUnitsSpec ORs it into a wider
 * mask.
 */
val UNITS_UPDATE_DATA_FLAGS = DataFlag.BASE.value or
        DataFlag.CUSTOM_PROPERTIES.value or
        DataFlag.IMAGE.value or
        UnitDataFlag.CONNECTION_STATUS.value or
        UnitDataFlag.LAST_MESSAGE.value
val UNITS_POST_UPDATE_DATA_FLAGS = UnitDataFlag.SENSORS.value or
        UnitDataFlag.COMMANDS.value or
        UnitDataFlag.MESSAGE_PARAMS.value
val USER_UPDATE_DATA_FLAGS = DataFlag.BASE.value or
        DataFlag.CUSTOM_PROPERTIES.value or
        UserDataFlag.MOBILE_APPS.value or
        UserDataFlag.NOTIFICATIONS.value
val RESOURCE_UPDATE_DATA_FLAGS = DataFlag.BASE.value or
        ResourcesFlag.REPORT_TEMPLATES.value or
        ResourcesFlag.DRIVERS.value
val GROUPS_UPDATE_DATA_FLAGS = DataFlag.BASE.value or
        DataFlag.IMAGE.value

/**
 * With null ids the spec selects units by item type rather than by id, capped at 100 items. With a
 * non-empty list it names those ids and uses max_items -1. An empty list takes neither branch, so
 * the object holds only mode and flags and has no "type" key.
 */
fun getAddUnitsSpec(ids: List<Long>?): JsonObject {
    return JsonObject().apply {
        if (ids == null) {
            addProperty("type", "type")
            addProperty("data", ItemType.AVL_UNIT.value)
            addProperty("max_items", 100)
        } else if (ids.isNotEmpty()) {
            addProperty("type", "col")
            addProperty("max_items", -1)

            val array = JsonArray()
            ids.forEach {
                array.add(it)
            }

            add("data", array)
        }
        addProperty("mode", 1)
        addProperty("flags", UNITS_UPDATE_DATA_FLAGS)
    }
}

/**
 * Uses mode 0, unlike the mode 1 in getAddUnitsSpec. The mask repeats both unit update masks
 * alongside the extended flags, so this one spec names the regular unit flags as well as the extra
 * ones.
 */
fun getAddInfoUnitsSpec(id: Long): JsonObject {
    return JsonObject().apply {
        addProperty("type", "col")
        addProperty("max_items", -1)

        val array = JsonArray()
        array.add(id)

        add("data", array)
        addProperty("mode", 0)
        addProperty(
            "flags", UNITS_UPDATE_DATA_FLAGS or
                    UNITS_POST_UPDATE_DATA_FLAGS or
                    UnitDataFlag.RESTRICTED.value or
                    DataFlag.CUSTOM_FIELDS.value or
                    DataFlag.ADMIN_FIELDS.value or
                    UnitDataFlag.COUNTERS.value or
                    UnitDataFlag.PROFILE.value
        )
    }
}

/**
 * Mode 2 with only the extended flags that getAddInfoUnitsSpec adds on top of the regular unit
 * masks, so the regular flags are not part of this removal.
 */
fun getRemoveInfoItemsSpec(id: Long): JsonObject {
    return JsonObject().apply {
        addProperty("type", "col")
        addProperty("max_items", -1)

        val array = JsonArray()
        array.add(id)

        add("data", array)
        addProperty("mode", 2)
        addProperty(
            "flags",
            UnitDataFlag.RESTRICTED.value or
                    DataFlag.CUSTOM_FIELDS.value or
                    DataFlag.ADMIN_FIELDS.value or
                    UnitDataFlag.COUNTERS.value or
                    UnitDataFlag.PROFILE.value
        )
    }
}

/**
 * The mask -1 has every bit set, so the removal covers all flags of the listed items. A null or
 * empty list returns an empty object with no keys.
 */
fun getRemoveItemsSpec(ids: List<Long>?): JsonObject {
    return JsonObject().apply {
        if (ids != null && ids.isNotEmpty()) {
            addProperty("mode", 2)
            addProperty("type", "col")
            addProperty("flags", -1)

            val array = JsonArray()
            ids.forEach {
                array.add(it)
            }

            add("data", array)
        }
    }
}

fun getAddGroupsSpec(ids: List<Long>?): JsonObject {
    return JsonObject().apply {
        if (ids != null && ids.isNotEmpty()) {
            addProperty("type", "col")
            addProperty("max_items", -1)

            val array = JsonArray()
            ids.forEach {
                array.add(it)
            }

            add("data", array)
            addProperty("mode", 1)
            addProperty("flags", GROUPS_UPDATE_DATA_FLAGS)
        }
    }
}


/**
 * For example, addUnits [5], removeUnits [7] and removeGroups [9] give two specs: first a removal
 * with data [7, 9], then an add with data [5]. A null addUnits gives the by-type add instead,
 * while an empty addUnits gives no add spec.
 */
fun getUpdateDataFlagsSpec(
    addUnits: List<Long>?,
    removeUnits: List<Long>?,
    addGroups: List<Long>? = null,
    removeGroups: List<Long>? = null
): JsonArray {

    val addUnitsJson = getAddUnitsSpec(addUnits)
    val addGroupsSpec = getAddGroupsSpec(addGroups)

    val allUnits = ArrayList<Long>()
    allUnits.addAll(removeUnits ?: ArrayList())
    allUnits.addAll(removeGroups ?: ArrayList())

    val removeItemsSpec = getRemoveItemsSpec(allUnits)

    val array = JsonArray().apply {
        if (allUnits.isNotEmpty()) {
            add(removeItemsSpec)
        }
        // The "type" key is missing only when addUnits was an empty list; null still produces a
        // by-type spec.
        if (addUnitsJson.has("type")) {
            add(addUnitsJson)
        }
        if (addGroups != null && addGroups.isNotEmpty()) {
            add(addGroupsSpec)
        }
    }
    return array
}

/**
 * Builds the spec for adding one unit and/or removing one unit.
 * */
fun getUpdateDataFlagsSpec(addUnit: Long?, removeUnit: Long?): JsonArray {

    // Each id is wrapped in a one-element list, so a non-null id always yields a spec with "type"
    // set, and a null id yields none. Add comes before remove here, the reverse of the list
    // overload.
    val addUnitsJson = addUnit?.let { unitId ->
        getAddUnitsSpec(listOf(unitId))
    } // add unit
    val removeItemsSpec = removeUnit?.let { unitId ->
        getRemoveItemsSpec(listOf(unitId))
    }

    val array = JsonArray().apply {
        if (addUnitsJson != null && addUnitsJson.has("type")) {
            add(addUnitsJson)
        }
        if (removeItemsSpec != null && removeItemsSpec.has("type")) {
            add(removeItemsSpec)
        }
    }

    return array
}

/**
 * Builds the spec for adding and/or removing the extended info flags of a single unit.
 **/
fun getUpdateInfoDataFlagsSpec(addUnit: Long?, removeUnit: Long?): JsonArray {

    val addUnitsJson = addUnit?.let { unitId ->
        getAddInfoUnitsSpec(unitId)
    } // add unit
    val removeItemsSpec = removeUnit?.let { unitId ->
        getRemoveInfoItemsSpec(unitId)
    }

    val array = JsonArray().apply {
        if (addUnitsJson != null && addUnitsJson.has("type")) {
            add(addUnitsJson)
        }
        if (removeItemsSpec != null && removeItemsSpec.has("type")) {
            add(removeItemsSpec)
        }
    }

    return array
}
