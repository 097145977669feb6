/*
 * Converts a server array of geofence objects into GeoFenceDetailsData after the shared parseError
 * check. An element is kept only when it is an object holding all eight keys id, rid, n, ar, pr,
 * min, max and c; other elements are skipped without error. Points are optional, while f, t and w
 * are then read directly.
 */
package com.jalberix.wialon.remote.parser

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jalberix.wialon.data.repository.gis.GeoFenceDetailsData
import com.jalberix.wialon.data.repository.gis.GeoFencePointData
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.ResponseParser
import com.jalberix.wialon.remote.api.parseError

class ZoneResolveParser(gson: Gson) : ResponseParser<List<GeoFenceDetailsData>>(gson) {
    override fun parse(je: JsonElement?): RemoteResponse<List<GeoFenceDetailsData>> {
        val parseError = parseError(je)

        parseError?.run {
            return RemoteResponse(this)
        }
        val geoFences = ArrayList<GeoFenceDetailsData>()

        with(je!!.asJsonArray) {
            forEach {
                // min and max are shifted by one, so min 0 and max 18 become visible zooms 1 and
                // 19.
                val data =
                        if (it.isJsonObject &&
                                it.asJsonObject.has("id") &&
                                it.asJsonObject.has("rid") &&
                                it.asJsonObject.has("n") &&
                                it.asJsonObject.has("ar") &&
                                it.asJsonObject.has("pr") &&
                                it.asJsonObject.has("min") &&
                                it.asJsonObject.has("max") &&
                                it.asJsonObject.has("c")) GeoFenceDetailsData(
                                resourceId = it.asJsonObject["rid"].asLong,
                                geoFenceId = it.asJsonObject["id"].asLong,
                                name = it.asJsonObject["n"].asString,
                                color = it.asJsonObject["c"].asInt,
                                area = it.asJsonObject["ar"].asDouble,
                                minVisibleZoom = it.asJsonObject["min"].asInt + 1,
                                maxVisibleZoom = it.asJsonObject["max"].asInt + 1,
                                perimeter = it.asJsonObject["pr"].asDouble)
                        else null

                if (data != null) {

                    if (it.asJsonObject.has("p")) {
                        // Each point object must contain x, y and r; the order of the array is
                        // kept.
                        val jsonArray = it.asJsonObject["p"].asJsonArray
                        val points = ArrayList<GeoFencePointData>()
                        jsonArray.forEach { p ->
                            points.add(GeoFencePointData(
                                    p.asJsonObject["x"].asDouble,
                                    p.asJsonObject["y"].asDouble,
                                    p.asJsonObject["r"].asLong))
                        }
                        data.points = points
                    }
                    // These three keys are not in the presence check above; JsonObject.get returns
                    // null for a missing key, so the asInt call then throws and the whole parse
                    // fails.
                    data.flags = it.asJsonObject["f"].asInt
                    data.type = it.asJsonObject["t"].asInt
                    data.wParam = it.asJsonObject["w"].asLong
                    geoFences.add(data)
                }
            }
            // An empty array, or one where no element passes the check, yields an empty list
            // rather than an error.
            return RemoteResponse(geoFences)
        }
    }
}
