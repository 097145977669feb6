/*
 * Wraps one point in a coords array, posts it as gis/get_addresses to the ajax endpoint with form
 * fields svc, params and sid, and returns the parsed, error-checked address strings.
 */
package com.jalberix.wialon.remote.gis

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.data.UrlHelper
import com.jalberix.wialon.data.repository.gis.GisRemote
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseService
import com.jalberix.wialon.remote.item.parseGetAddressResponse
import java.io.IOException

/**
 * Address lookup: gis/get_addresses {"coords":[{"lat","lon"}],"uid"} answers one address string
 * per point.
 */
class GisService(
    private val client: ApiClient,
    private val urlHelper: UrlHelper
) : BaseService(), GisRemote {

    /**
     * Only one point is sent, so one address string is expected back. uid is the userId argument.
     */
    override fun getAddress(latitude: Double, longitude: Double, userId: Long, sid: String): List<String> {
        val coords = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("lat", latitude)
                addProperty("lon", longitude)
            })
        }
        val params = JsonObject().apply {
            add("coords", coords)
            addProperty("uid", userId)
        }
        val request = ApiClient.Params().put("svc", "gis/get_addresses").put("params", params.toString()).put("sid", sid)
        val response = client.callPost(urlHelper.getApiUrl() + "/wialon/ajax.html", request)
        // A non-2xx HTTP status throws before the body is parsed.
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for gis/get_addresses")
        // Empty strings are removed, so a point with no address gives an empty list instead of
        // [""].
        return checkError(parseGetAddressResponse(response)).filter { it.isNotEmpty() }
    }
}
