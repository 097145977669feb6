/*
 * Turns HTTP response bodies from the remote API into typed results wrapped in RemoteResponse.
 * Each internal parse function reads the body into a Gson JSON tree with toJsonTree and passes it
 * to parseError first. When parseError yields something, the function returns that error-carrying
 * RemoteResponse at once; otherwise it maps the tree into model objects. The public helpers work
 * on an already parsed JsonObject, so one of them can be applied to each item of a larger
 * response. Gson instances are created per call or passed in by the caller, so no state is shared
 * between calls.
 */
package com.jalberix.wialon.remote.item

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.drivers.DriverRemoteData
import com.jalberix.wialon.remote.model.GeoFence
import com.jalberix.wialon.remote.model.GeoFencesGroup
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.model.ItemEvent
import com.jalberix.wialon.remote.model.Position
import com.jalberix.wialon.remote.model.UnitEvent
import com.jalberix.wialon.remote.model.reports.ReportSettingsModel
import com.jalberix.wialon.remote.model.reports.ReportTemplateDetailsModel
import com.jalberix.wialon.remote.model.reports.ReportTemplateModel
import com.jalberix.wialon.remote.parser.check
import com.jalberix.wialon.remote.parser.checkInt
import com.jalberix.wialon.remote.parser.parseItem
import com.jalberix.wialon.remote.parser.parseUnitState
import com.jalberix.wialon.remote.parser.toJsonTree
import okhttp3.Response

/**
 * Reads the server time tm, the events array and, when present, units_update. The keys of
 * units_update are unit ids as decimal strings, and each value is an array decoded by
 * parseUnitState. Example: {"tm":100,"events":[],"units_update":{"42":[...]}} yields tm 100, no
 * events and a one-entry map from 42 to the parsed state. A missing units_update gives an empty
 * map, not null.
 */
internal fun parseAvlEventsResponse(response: Response): RemoteResponse<ItemEventsResponse>  {
    val gson = Gson()
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jo = element!!.asJsonObject
    // A missing tm makes get return null, so this line throws instead of defaulting.
    val tm = jo.get("tm").asLong

    val events = gson.fromJson<List<ItemEvent>>(jo.get("events"), object : TypeToken<List<ItemEvent>>() {}.type)
    val subscribedUpdateEvents = mutableMapOf<Long, Any>()
    if (jo.has("units_update")) {
        val units = jo.get("units_update").asJsonObject.entrySet()
        for (unit in units) {
            // toLong throws NumberFormatException for a non-numeric key, which aborts the whole
            // parse rather than skipping that unit.
            val unitId = unit.key.toLong()
            val stateParts = unit.value.asJsonArray
            val state = parseUnitState(gson, stateParts)
            subscribedUpdateEvents[unitId] = state
        }
    }

    return RemoteResponse(ItemEventsResponse(tm, events, UnitsStateResponse(subscribedUpdateEvents)))
}

/**
 * Flattens a tree of type nodes depth-first into typesList in pre-order, so each node is appended
 * before its children. A missing key, name or comment becomes an empty string. A node with a blank
 * name is not added, but its children are still visited. Example: a blank-named root holding A and
 * B, with C inside B, yields [A, B, C].
 */
fun parseTypeLibrary(jo: JsonObject, typesList: MutableList<ProfileType>) {
    val key = if (jo.has("key")) {
        jo.get("key").asString
    } else {
        ""
    }

    val name = if (jo.has("name")) {
        jo.get("name").asString
    } else {
        ""
    }

    val comment = if (jo.has("comment")) {
        jo.get("comment").asString
    } else {
        ""
    }

    if(name.isNotBlank()) {
        typesList.add(ProfileType(key, name, comment))
    }

    // The safe calls end the recursion when items is missing, while an items value that is not an
    // array throws.
    jo.get("items")?.asJsonArray?.forEach { jeType ->
        parseTypeLibrary(jeType.asJsonObject, typesList)
    }
}

/**
 * Builds a nested copy of the same structure instead of flattening it. Every node, including
 * blank-named ones, becomes a ProfileType whose items hold its children in source order. The
 * passed profileType is filled in place, so the caller supplies and owns the root.
 */
fun parseTypeLibraryTree(jo: JsonObject, profileType: ProfileType) {
    profileType.key = if (jo.has("key")) jo.get("key").asString else ""
    profileType.name = if (jo.has("name")) jo.get("name").asString else ""
    profileType.comment = if (jo.has("comment")) jo.get("comment").asString else ""

    val items = mutableListOf<ProfileType>()
    jo.get("items")?.asJsonArray?.forEach { jeType ->
        val newProfileType = ProfileType()
        // The child is added to the list before it is filled, so list order follows the JSON array
        // even though the recursion runs afterwards.
        items.add(newProfileType)
        parseTypeLibraryTree(jeType.asJsonObject, newProfileType)
    }

    // items is replaced, not extended, so filling the same root twice drops the children from the
    // first call.
    profileType.items = items
}

/**
 * Only the first element of the top-level items array is used as the root of the type tree. A
 * missing items array yields an empty list, while an empty one makes first() throw
 * NoSuchElementException.
 */
internal fun parseTypeLibraryResponse(response: Response): RemoteResponse<List<ProfileType>>  {
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jo = element?.asJsonObject?.get("items")?.asJsonArray?.first()?.asJsonObject

    val typesList = mutableListOf<ProfileType>()
    jo?.let { parseTypeLibrary(it, typesList) }

    return RemoteResponse(typesList)
}

/**
 * The file list sits under the key "0" of the top-level object. When that key is absent, the
 * result is an empty list rather than an error.
 */
internal fun parseFileLibraryResponse(response: Response): RemoteResponse<List<File>>  {
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val ja = element?.asJsonObject?.get("0")?.asJsonArray
    // The return inside let exits the whole function, so the empty-list fallback below runs only
    // when ja is null.
    ja?.let {
        val gson = Gson()
        val files = gson.fromJson<List<File>>(ja, object : TypeToken<List<File>>() {}.type)
        return RemoteResponse(files)
    }
    return RemoteResponse(emptyList())
}

/**
 * Every top-level key is a unit id and every value is an array for parseUnitState. This gives the
 * same map shape that parseAvlEventsResponse builds from units_update.
 */
internal fun parseUnitStateResponse(response: Response): RemoteResponse<UnitsStateResponse>  {
    val gson = Gson()

    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonObject = element!!.asJsonObject
    val map = mutableMapOf<Long, Any>()
    val unitIds: Set<Map.Entry<String, JsonElement>> = jsonObject.entrySet()
    for (unitId in unitIds) {
        val id = unitId.key.toLong()
        val params = unitId.value.asJsonArray
        val state = parseUnitState(gson, params)
        map[id] = state
    }
    return RemoteResponse(UnitsStateResponse(map))
}

/**
 * endpoint is handed unchanged to parseItem for every entry. The items array is required: if check
 * yields null, the assertion throws.
 */
internal fun parseLoadItemsResponse(response: Response,
                                    endpoint: String): RemoteResponse<List<Item>>  {
    val gson = Gson()
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonObject = element!!.asJsonObject
    val result = jsonObject.check("items") { it.asJsonArray }!!
    val units = mutableListOf<Item>()
    for (itemRaw in result) {
        val item = itemRaw.asJsonObject
        units.add(gson.parseItem(item, endpoint))
    }

    return RemoteResponse(units)
}

/**
 * If checkInt returns null, the assertion throws rather than reporting a count of zero.
 */
internal fun parseTotalItemsCountResponse(response: Response,
                                          endpoint: String): RemoteResponse<Int>  {
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonObject = element?.asJsonObject

    val result = jsonObject?.checkInt("totalItemsCount")
    return RemoteResponse(result!!)
}

/**
 * Expects a top-level JSON array and maps each element to ReportTemplateDetailsModel on its own,
 * keeping array order.
 */
internal fun parseReportTemplateDetailsResponse(response: Response): RemoteResponse<List<ReportTemplateDetailsModel>>    {
    val gson = Gson()
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonArray = element!!.asJsonArray
    val result = mutableListOf<ReportTemplateDetailsModel>()
    for (jsonElement in jsonArray) {
        val reportTemplateModel = gson.fromJson(jsonElement, ReportTemplateDetailsModel::class.java)
        result.add(reportTemplateModel)
    }
    return RemoteResponse(result)
}

/**
 * The whole top-level object becomes a single ReportSettingsModel through Gson reflection.
 */
internal fun parseReportsSettingsResponse(response: Response): RemoteResponse<ReportSettingsModel>    {
    val gson = Gson()
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonObject = element?.asJsonObject
    val result = gson.fromJson(jsonObject, ReportSettingsModel::class.java)
    return RemoteResponse(result)
}

/**
 * Only object entries that carry an id go to parseReportTemplate. Each entry may contribute
 * several templates, which are appended flat in item order.
 */
internal fun parseReportTemplatesResponse(response: Response): RemoteResponse<List<ReportTemplateModel>>    {
    val gson = Gson()
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonObject = element!!.asJsonObject
    val itemsJa = jsonObject.check("items") { it.asJsonArray }!!
    val reportTemplates = mutableListOf<ReportTemplateModel>()
    for (itemRaw in itemsJa) {
        if (itemRaw is JsonObject) {
            if(itemRaw.has("id")) {
                val reportTemplate = parseReportTemplate(gson, itemRaw)
                if (reportTemplate != null) {
                    reportTemplates.addAll(reportTemplate)
                }
            }
        }
    }

    return RemoteResponse(reportTemplates)
}

/**
 * Returns one ReportTemplateModel per value of the rep object, each tagged with the owning item's
 * id as resourceId. Returns null when je is not an object or lacks rep or id. Example:
 * {"id":7,"rep":{"1":{...},"2":{...}}} gives two models with resourceId 7. The rep keys themselves
 * are not kept.
 */
fun parseReportTemplate(gson: Gson, je: JsonElement?): List<ReportTemplateModel>? {
    if (je is JsonObject) {
        if (je.has("rep") && je.has("id")) {
            val reportTemplate = mutableListOf<ReportTemplateModel>()

            val reportTemplates = je.get("rep").asJsonObject.entrySet()
            for (template in reportTemplates) {
                val rep = gson.fromJson(template.value, ReportTemplateModel::class.java)
                rep.resourceId = je.get("id").asLong
                reportTemplate.add(rep)
            }
            return reportTemplate
        }
    }

    return null
}


/**
 * The resource id comes from the object's own id when present and from the resourceId argument
 * otherwise; with neither, the result is null instead of a list. Each value of zl becomes a
 * GeoFence tagged with that id. Example: an object without id holding three zl entries, called
 * with resourceId 5, yields three fences with resourceId 5. If the object carries id 9, all three
 * get 9, because the object's id wins over the argument.
 */
fun parseGeoFence(je: JsonElement?, resourceId: Long? = null): List<GeoFence>? {
    if (je is JsonObject) {
        if (je.has("zl")) {
            val rId = if(je.has("id")) {
                je.get("id").asJsonPrimitive.asLong
            } else {
                resourceId
            }
            if(rId == null) {
                return null
            }

            val geofenceList = mutableListOf<GeoFence>()
            val geofences = je.get("zl").asJsonObject.entrySet()
            for (geofence in geofences) {
                // A Gson with HTML escaping disabled is built for each entry here rather than
                // taken from the caller.
                val geo = GsonBuilder().disableHtmlEscaping().create().fromJson(geofence.value, GeoFence::class.java)
                geo.resourceId = rId
                geofenceList.add(geo)
            }
            return geofenceList
        }
    }
    return null
}

/**
 * Follows the same rules as parseGeoFence, applied to the zg object of groups. The object's own id
 * overrides resourceId, and null results when neither is available.
 */
fun parseGeoFencesGroups(je: JsonElement?, resourceId: Long? = null): List<GeoFencesGroup>? {
    if (je is JsonObject) {
        if (je.has("zg")) {
            val rId = if(je.has("id")) {
                je.get("id").asJsonPrimitive.asLong
            } else {
                resourceId
            }

            if(rId == null) {
                return null
            }

            val geofencesGroupsList = mutableListOf<GeoFencesGroup>()
            val geofencesGroups = je.get("zg").asJsonObject.entrySet()
            for (geofencesGroup in geofencesGroups) {
                val geo = GsonBuilder().disableHtmlEscaping().create().fromJson(geofencesGroup.value, GeoFencesGroup::class.java)
                geo.resourceId = rId
                geofencesGroupsList.add(geo)
            }
            return geofencesGroupsList
        }
    }
    return null
}

/**
 * Maps each value of drvrs to DriverRemoteData with the caller's Gson and tags it with the
 * object's id. Unlike the geofence parsers it has no fallback id. Null means the input was not an
 * object or had no drvrs.
 */
fun parseDrivers(gson:Gson, jsonElement: JsonElement?): List<DriverRemoteData>? {
    if(jsonElement is JsonObject) {
        if(jsonElement.has("drvrs")) {
            val driversList = mutableListOf<DriverRemoteData>()
            val drivers = jsonElement.get("drvrs").asJsonObject.entrySet()
            for (driver in drivers) {
                val drv = gson.fromJson(driver.value, DriverRemoteData::class.java)
                drv.resourceId = jsonElement.get("id").asLong
                driversList.add(drv)
            }
            return driversList
        }
    }
    return null
}

/**
 * Expects a JSON array of primitives and returns their string forms in order. An element that is
 * an object or array makes asString throw.
 */
internal fun parseGetAddressResponse(response: Response): RemoteResponse<List<String>> {
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val jsonArray = element!!.asJsonArray
    val addresses = mutableListOf<String>()
    for (jsonElement in jsonArray) {
        addresses.add(jsonElement.asString)
    }

    return RemoteResponse(addresses)
}

/**
 * Collects one UnitEvent per entry of the ignition, sensors and lls objects, in that group order.
 * For each entry, text_value wins when present. Otherwise format.value is used, prefixed by a
 * non-empty format.custom_value, but only if value parses as a double other than -348201.3876.
 * Every other case yields "Unknown".
 */
internal fun parseEventsResponse(response: Response): RemoteResponse<List<UnitEvent>> {
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val unitEvents = mutableListOf<UnitEvent>()

    // A top-level array or primitive is not treated as an error here; it simply yields an empty
    // list.
    if (element!!.isJsonObject) {
        val e = element.asJsonObject
        // At least one of the three groups must be an object to proceed. Any group that is missing
        // or not an object then becomes null through its try block and is skipped.
        if ((e.has("ignition") && e.get("ignition").isJsonObject) || (e.has("sensors") && e.get("sensors").isJsonObject) || (e.has("lls") && e.get("lls").isJsonObject)) {
            val ignitionJo = try {
                e.get("ignition").asJsonObject
            } catch (ex: Exception) {
                null
            }

            val sensorsJo = try {
                e.get("sensors").asJsonObject
            } catch (ex: Exception) {
                null
            }

            val llsJo = try {
                e.get("lls").asJsonObject
            } catch (ex: Exception) {
                null
            }

            ignitionJo?.let {
                val entries = it.entrySet()
                for (entry in entries) {
                    // Exceptions are caught per entry, so one malformed entry is printed and
                    // dropped while the rest of the group still parses.
                    try {
                        val value = if (entry.value.isJsonObject && entry.value.asJsonObject.has("value") && entry.value.asJsonObject.get("value").isJsonPrimitive) entry.value.asJsonObject.get("value").asString else null
                        val text = if (entry.value.isJsonObject && entry.value.asJsonObject.has("text_value") && entry.value.asJsonObject.get("text_value").isJsonPrimitive) entry.value.asJsonObject.get("text_value").asString else null
                        val formatted = if (entry.value.isJsonObject && entry.value.asJsonObject.has("format") && entry.value.asJsonObject.get("format").isJsonObject && entry.value.asJsonObject.get("format").asJsonObject.has("value") && entry.value.asJsonObject.get("format").asJsonObject.get("value").isJsonPrimitive) {
                            var f = entry.value.asJsonObject.get("format").asJsonObject.get("value").asString

                            if (entry.value.asJsonObject.get("format").asJsonObject.has("custom_value") && entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").isJsonPrimitive) {
                                val customValue = entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").asString
                                if (customValue.isNotEmpty()) {
                                    // The custom value comes first and the plain formatted value
                                    // goes in parentheses. Example: custom_value "Low" and format
                                    // value "5" give "Low (5)".
                                    f = "${entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").asString} ($f)"
                                }
                            }
                            f
                        } else null

                        if (text != null) {
                            unitEvents.add(UnitEvent(value = text, key = entry.key))
                        } else if (formatted != null && value?.toDoubleOrNull()?.let { it != -348201.3876 } == true) {
                            unitEvents.add(UnitEvent(value = formatted, key = entry.key))
                        } else {
                            unitEvents.add(UnitEvent(value = "Unknown", key = entry.key))
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }
            // Uses the same per-entry rules as the ignition group, and its events are appended
            // after the ignition events.
            sensorsJo?.let {
                val entries = sensorsJo.entrySet()
                for (entry in entries) {
                    try {
                        val value = if (entry.value.isJsonObject && entry.value.asJsonObject.has("value") && entry.value.asJsonObject.get("value").isJsonPrimitive) entry.value.asJsonObject.get("value").asString else null
                        val text = if (entry.value.isJsonObject && entry.value.asJsonObject.has("text_value") && entry.value.asJsonObject.get("text_value").isJsonPrimitive) entry.value.asJsonObject.get("text_value").asString else null
                        val formatted = if (entry.value.isJsonObject && entry.value.asJsonObject.has("format") && entry.value.asJsonObject.get("format").isJsonObject && entry.value.asJsonObject.get("format").asJsonObject.has("value") && entry.value.asJsonObject.get("format").asJsonObject.get("value").isJsonPrimitive) {
                            var f = entry.value.asJsonObject.get("format").asJsonObject.get("value").asString

                            if (entry.value.asJsonObject.get("format").asJsonObject.has("custom_value") && entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").isJsonPrimitive) {
                                val customValue = entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").asString
                                if (customValue.isNotEmpty()) {
                                    f = "${entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").asString} ($f)"
                                }
                            }
                            f
                        } else null

                        if (text != null) {
                            unitEvents.add(UnitEvent(value = text, key = entry.key))
                        } else if (formatted != null && value?.toDoubleOrNull()?.let { it != -348201.3876 } == true) {
                            unitEvents.add(UnitEvent(value = formatted, key = entry.key))
                        } else {
                            unitEvents.add(UnitEvent(value = "Unknown", key = entry.key))
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }
            // Uses the same per-entry rules again, and its events come last in the returned list.
            llsJo?.let {
                val entries = llsJo.entrySet()
                for (entry in entries) {
                    try {
                        val value = if (entry.value.isJsonObject && entry.value.asJsonObject.has("value") && entry.value.asJsonObject.get("value").isJsonPrimitive) entry.value.asJsonObject.get("value").asString else null
                        val text = if (entry.value.isJsonObject && entry.value.asJsonObject.has("text_value") && entry.value.asJsonObject.get("text_value").isJsonPrimitive) entry.value.asJsonObject.get("text_value").asString else null
                        val formatted = if (entry.value.isJsonObject && entry.value.asJsonObject.has("format") && entry.value.asJsonObject.get("format").isJsonObject && entry.value.asJsonObject.get("format").asJsonObject.has("value") && entry.value.asJsonObject.get("format").asJsonObject.get("value").isJsonPrimitive) {
                            var f = entry.value.asJsonObject.get("format").asJsonObject.get("value").asString

                            if (entry.value.asJsonObject.get("format").asJsonObject.has("custom_value") && entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").isJsonPrimitive) {
                                val customValue = entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").asString
                                if (customValue.isNotEmpty()) {
                                    f = "${entry.value.asJsonObject.get("format").asJsonObject.get("custom_value").asString} ($f)"
                                }
                            }
                            f
                        } else null

                        if (text != null) {
                            unitEvents.add(UnitEvent(value = text, key = entry.key))
                        } else if (formatted != null && value?.toDoubleOrNull()?.let { it != -348201.3876 } == true) {
                            unitEvents.add(UnitEvent(value = formatted, key = entry.key))
                        } else {
                            unitEvents.add(UnitEvent(value = "Unknown", key = entry.key))
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }
        }
    }
    return RemoteResponse(unitEvents)
}

/**
 * Returns the name of the first element of a top-level array. The result is an empty string when
 * the body is not an array, the array is empty, the first element is not an object or it has no
 * name.
 */
internal fun parseHwResponse(response: Response): RemoteResponse<String> {
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val isJsonArray = (element != null) && element.isJsonArray
    val jsonObject = if (isJsonArray && element!!.asJsonArray.size() > 0) element.asJsonArray[0] else null
    val type = if (jsonObject != null && jsonObject.isJsonObject && jsonObject.asJsonObject.has("name") && jsonObject.asJsonObject.get("name").asString != null)
        jsonObject.asJsonObject.get("name").asString
    else
        ""

    return RemoteResponse(type)
}

/**
 * Returns positions only when the object has both count and messages. A message is skipped unless
 * it is an object with an object pos and a t field. Example: three messages where the second lacks
 * pos give two positions, in their original order.
 */
internal fun parseMessages(response: Response): RemoteResponse<List<Position>> {
    val gson = Gson()
    val element = response.body?.toJsonTree()
    parseError(element)?.let { return RemoteResponse(it) }

    val positions: MutableList<Position> = mutableListOf()
    val jsonObject = element!!.asJsonObject
    if (jsonObject.has("count") && jsonObject.has("messages")) {
        val messages = jsonObject.get("messages").asJsonArray
        for (message in messages) {
            if (!message.isJsonObject || !message.asJsonObject.has("pos") || !message.asJsonObject.has("t") || message.asJsonObject.get("pos") !is JsonObject) continue
            val position = gson.fromJson(message.asJsonObject.get("pos").asJsonObject, Position::class.java)
            // t is read as a long and overwrites whatever time Gson mapped from pos.
            position.time = message.asJsonObject.get("t").asLong
            positions.add(position)
        }
    }

    return RemoteResponse(positions)
}
