/*
 * Every public method builds a JSON params object and sends it through the private call. call
 * posts svc, params and sid as form values to the ajax endpoint and returns the error-checked
 * JSON. Zone and group lists come from resources, which reads one resource by id or searches all
 * resources. Each resource object it returns is then handed to the item parsers. Writes map the
 * server's [id, object] answer back into data objects and keep local values the answer lacks. When
 * the second element is not an object, the input object is returned unchanged.
 */
package com.jalberix.wialon.remote.geofence

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.wialon.data.UrlHelper
import com.jalberix.wialon.data.model.GeoFenceData
import com.jalberix.wialon.data.model.GeoFencesGroupData
import com.jalberix.wialon.data.repository.geofence.GeoFenceRemote
import com.jalberix.wialon.data.repository.gis.GeoFenceDetailsData
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseService
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.item.dataflags.ResourcesFlag
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.item.parseGeoFence
import com.jalberix.wialon.remote.item.parseGeoFencesGroups
import com.jalberix.wialon.remote.parser.ZoneResolveParser
import com.jalberix.wialon.remote.parser.check
import com.jalberix.wialon.remote.parser.toJsonTree
import java.io.IOException

/**
 * Geofence calls: zones and groups are read from the resources ("zl", "zg"), details from
 * resource/get_zone_data, the zones at a point from resource/get_zones_by_point, and changes go
 * through resource/update_zone and resource/update_zones_group, which answer [id, stored object].
 */
class GeoFenceService(
    private val client: ApiClient,
    private val urlHelper: UrlHelper
) : BaseService(), GeoFenceRemote {

    /**
     * A resource for which parseGeoFence returns null adds no zones.
     */
    override fun loadGeoFences(resourceId: Long?, sid: String): List<GeoFenceData> =
        toData(resources(resourceId, ResourcesFlag.GEOFENCES, sid).flatMap { parseGeoFence(it) ?: emptyList() })

    override fun loadGeoFencesGroups(resourceId: Long?, sid: String): List<GeoFencesGroupData> =
        toGeoFencesGroupData(resources(resourceId, ResourcesFlag.GEOFENCES_GROUPS, sid).flatMap { parseGeoFencesGroups(it) ?: emptyList() })

    /**
     * flags is 1 when loadPoints is true and 0 otherwise. Parsing and the error check go through
     * ZoneResolveParser.
     */
    override fun loadGeoFenceDetails(resourceId: Long, zoneIds: List<Long>, loadPoints: Boolean, sid: String): List<GeoFenceDetailsData> {
        val params = JsonObject().apply {
            addProperty("itemId", resourceId)
            add("col", JsonArray().apply { zoneIds.forEach { add(it) } })
            addProperty("flags", if (loadPoints) 1 else 0)
        }
        return checkError(ZoneResolveParser(Gson()).parse(call("resource/get_zone_data", params, sid)))
    }

    /**
     * Each resource id becomes a key with an empty array. With resourceIds empty, "zoneId" is left
     * out of the spec altogether.
     */
    override fun getGeoFencesByPoint(latitude: Double, longitude: Double, resourceIds: List<Long>, sid: String): Map<Long, List<Long>> {
        val spec = JsonObject().apply {
            addProperty("lat", latitude)
            addProperty("lon", longitude)
            // An empty list of a resource means all its zones.
            if (resourceIds.isNotEmpty()) add("zoneId", JsonObject().apply { resourceIds.forEach { add(it.toString(), JsonArray()) } })
        }
        // The answer is an object keyed by resource id strings. For example, {"12":[3,5]} becomes
        // 12 to [3, 5]. A key that is not a number makes toLong throw.
        val result = call("resource/get_zones_by_point", JsonObject().apply { add("spec", spec) }, sid).asJsonObject
        return result.entrySet().associate { (rid, ids) -> rid.toLong() to ids.asJsonArray.map { it.asLong } }
    }

    /**
     * With callMode "delete", only itemId, id and callMode are sent.
     */
    override fun updateGeoFence(geoFence: GeoFenceDetailsData, callMode: String, sid: String): GeoFenceDetailsData {
        val params = JsonObject().apply {
            addProperty("itemId", geoFence.resourceId)
            addProperty("id", geoFence.geoFenceId)
            addProperty("callMode", callMode)
            if (callMode != "delete") {
                addProperty("n", geoFence.name)
                addProperty("d", geoFence.description)
                geoFence.type?.let { addProperty("t", it) }
                geoFence.wParam?.let { addProperty("w", it) }
                geoFence.flags?.let { addProperty("f", it) }
                geoFence.color?.let { addProperty("c", it) }
                // Zoom levels are read with +1 (ZoneResolveParser), so they are written with -1.
                geoFence.minVisibleZoom?.let { addProperty("min", it - 1) }
                // For example, a stored zoom of 5 is sent as 4.
                geoFence.maxVisibleZoom?.let { addProperty("max", it - 1) }
                // Points are sent as {x, y, r} objects only when there are some. An empty list
                // leaves out "p" altogether.
                if (geoFence.points.isNotEmpty()) add("p", JsonArray().apply {
                    geoFence.points.forEach { p -> add(JsonObject().apply { addProperty("x", p.x); addProperty("y", p.y); addProperty("r", p.r) }) }
                })
            }
        }
        // answer[0] is the zone id and answer[1] the stored zone. When answer[1] is not an object,
        // the input geoFence is returned as it was.
        val answer = call("resource/update_zone", params, sid).asJsonArray
        val zone = answer[1].takeIf { it.isJsonObject }?.asJsonObject ?: return geoFence
        // The id comes from answer[0], so the result carries the server's id even when the input's
        // id differs. Name and color come from the answer. Area, the zoom levels and perimeter are
        // copied from the input.
        return GeoFenceDetailsData(
            geoFence.resourceId, answer[0].asLong, zone.check("n") { it.asString }, zone.check("c") { it.asInt },
            geoFence.area, geoFence.minVisibleZoom, geoFence.maxVisibleZoom, geoFence.perimeter
        ).also {
            // A missing description becomes an empty string. Points are taken from the input,
            // because the answer is not read for them.
            it.description = zone.check("d") { it.asString } ?: ""
            it.type = zone.check("t") { it.asInt }
            it.flags = zone.check("f") { it.asInt }
            it.wParam = zone.check("w") { it.asLong }
            it.points = geoFence.points
        }
    }

    /**
     * Group writes follow the same pattern as updateGeoFence. A delete sends only itemId, id and
     * callMode.
     */
    override fun updateGeoFencesGroup(group: GeoFencesGroupData, callMode: String, sid: String): GeoFencesGroupData {
        val params = JsonObject().apply {
            addProperty("itemId", group.resourceId)
            addProperty("id", group.id)
            addProperty("callMode", callMode)
            if (callMode != "delete") {
                addProperty("n", group.name)
                // A null description is sent as an empty string.
                addProperty("d", group.description ?: "")
                add("zns", JsonArray().apply { group.zoneIds.forEach { add(it) } })
            }
        }
        val answer = call("resource/update_zones_group", params, sid).asJsonArray
        // The input is returned when answer[1] is not an object. Otherwise name, description and
        // zone ids come from the stored group, and a missing "zns" gives an empty list.
        val stored = answer[1].takeIf { it.isJsonObject }?.asJsonObject ?: return group
        return GeoFencesGroupData(
            answer[0].asLong, group.resourceId, stored.check("n") { it.asString }, stored.check("d") { it.asString },
            stored.check("zns") { zns -> zns.asJsonArray.map { it.asLong } } ?: emptyList()
        )
    }

    /** The resource objects (with "id" and the asked-for collection): one by id, or all of the user's. */
    private fun resources(resourceId: Long?, flag: ResourcesFlag, sid: String): List<JsonElement> {
        // BASE is always added to the asked-for collection flag.
        val flags = ResourcesFlag.BASE.value or flag.value
        if (resourceId != null) {
            val params = JsonObject().apply {
                addProperty("id", resourceId)
                addProperty("flags", flags)
            }
            // core/search_item answers {"item": {...}}, and only that object is returned.
            return listOf(call("core/search_item", params, sid).asJsonObject["item"])
        }
        // The search covers every item of the resource type whose sys_name matches "*", sorted by
        // sys_name.
        val spec = JsonObject().apply {
            addProperty("itemsType", ItemType.AVL_RESOURCE.value)
            addProperty("sortType", "sys_name")
            addProperty("propName", "sys_name")
            addProperty("propValueMask", "*")
        }
        val params = JsonObject().apply {
            add("spec", spec)
            addProperty("force", 1)
            addProperty("flags", flags)
            addProperty("from", 0)
            addProperty("to", 0)
        }
        // "items" must be an array, and each of its elements is one resource object.
        return call("core/search_items", params, sid).asJsonObject["items"].asJsonArray.toList()
    }

    /** Sends one call; HTTP failures throw IOException, server errors EnterpriseException. */
    private fun call(svc: String, params: JsonObject, sid: String): JsonElement {
        // The form fields are svc, params as JSON text, and sid. They are posted to
        // /wialon/ajax.html on the current API URL.
        val request = ApiClient.Params().put("svc", svc).put("params", params.toString()).put("sid", sid)
        val response = client.callPost(urlHelper.getApiUrl() + "/wialon/ajax.html", request)
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $svc")
        val element: JsonElement? = response.body?.toJsonTree()
        // A parsed error becomes an error response, and anything else is wrapped as data. A null
        // body with no error makes element!! throw NullPointerException.
        return checkError(parseError(element)?.let { RemoteResponse<JsonElement>(it) } ?: RemoteResponse(element!!))
    }
}
