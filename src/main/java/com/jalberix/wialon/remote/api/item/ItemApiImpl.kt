/*
 * Sends Wialon remote calls to "<endpoint>/wialon/ajax.html" through the shared ApiClient, each
 * request carrying an svc name, a params JSON string and the session id sid. Parser functions then
 * turn the responses into RemoteResponse values. Most search-style methods reuse loadItems
 * (core/search_items) and differ only in the parser they apply, so the params JSON alone decides
 * which items come back. Failed HTTP statuses are handed to throwNetworkException from BaseApi
 * instead of being parsed. updateUserCustomProperty and changeDataFlags send nothing themselves;
 * they append sub-calls to a BatchBuilder and return that same builder so calls can be chained.
 */
package com.jalberix.wialon.remote.api.item

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseApi
import com.jalberix.wialon.remote.api.ErrorParser
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.batch.BatchBuilder
import com.jalberix.wialon.remote.api.item.dataflags.getUpdateDataFlagsSpec
import com.jalberix.wialon.remote.api.notifications.parseNotificationTemplatesResponse
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.item.File
import com.jalberix.wialon.remote.item.ItemEventsResponse
import com.jalberix.wialon.remote.item.ProfileType
import com.jalberix.wialon.remote.item.UnitsStateResponse
import com.jalberix.wialon.remote.item.parseUnitStateResponse
import com.jalberix.wialon.remote.item.parseAvlEventsResponse
import com.jalberix.wialon.remote.item.parseFileLibraryResponse
import com.jalberix.wialon.remote.item.parseMessages
import com.jalberix.wialon.remote.item.parseHwResponse
import com.jalberix.wialon.remote.item.parseLoadItemsResponse
import com.jalberix.wialon.remote.item.parseReportTemplatesResponse
import com.jalberix.wialon.remote.item.parseTotalItemsCountResponse
import com.jalberix.wialon.remote.item.parseTypeLibraryResponse
import com.jalberix.wialon.remote.item.parseUpdateCustomPropertyResponse
import com.jalberix.wialon.remote.item.parseUpdateIconResponse
import com.jalberix.wialon.remote.item.parseUpdateNameResponse
import com.jalberix.wialon.remote.item.parseUpdateSessionItemsResponse
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.model.NotificationTemplate
import com.jalberix.wialon.remote.model.Position
import com.jalberix.wialon.remote.model.Sensor
import com.jalberix.wialon.remote.model.reports.ReportTemplateModel
import com.jalberix.wialon.remote.parser.UpdateSessionItemsParser
import com.jalberix.wialon.remote.parser.getJsonArray
import com.jalberix.wialon.remote.parser.getJsonObject
import com.jalberix.wialon.remote.parser.getLong
import com.jalberix.wialon.remote.parser.parseSensors
import com.jalberix.wialon.remote.parser.toJsonTree
import okhttp3.Response

/**
 * Keeps no state besides the client, so each method builds its own request from scratch and calls
 * can be made in any order.
 */
class ItemApiImpl(val client: ApiClient) : BaseApi(), ItemApi {
    /**
     * The hardware type is looked up with core/get_hw_types, so paramsJson carries the
     * filterType/filterValue of the wanted type.
     */
    override fun loadHardwareType(endpoint: String, paramsJson: String, sid: String): RemoteResponse<String> = withTry {
        // The three form fields are the same across the class: svc names the remote operation,
        // params is the caller's JSON string passed through untouched, and sid authenticates the
        // session.
        val params = ApiClient.Params().put("svc", "core/get_hw_types").put("params", paramsJson).put("sid", sid)
        val response = client.callPost("$endpoint/wialon/ajax.html", params)
        // The body is parsed only on a 2xx status; any other status goes to throwNetworkException
        // without the body being read here.
        return@withTry if (response.isSuccessful) {
            parseHwResponse(response)
        } else {
            throwNetworkException(response)
        }
    }

    override fun loadAllUnits(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Item>> = withTry {
        // Units, groups and resources all go through the same core/search_items call and the same
        // parser, so the filter inside paramsJson must select the wanted item type. The endpoint
        // is passed on to the parser along with the response.
        val response = loadItems(endpoint, paramsJson, sid)
        return@withTry if (response.isSuccessful) {
            parseLoadItemsResponse(response, endpoint)
        } else {
            throwNetworkException(response)
        }
    }

    override fun getTotalUnitsCount(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<Int> = withTry {
        val response = loadItems(endpoint, paramsJson, sid)
        return@withTry if (response.isSuccessful) {
            // Runs the same search as loadAllUnits but reads only the total item count from the
            // result.
            parseTotalItemsCountResponse(response, endpoint)
        } else {
            throwNetworkException(response)
        }
    }

    override fun loadAllGroups(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Item>> = withTry {
        val response = loadItems(endpoint, paramsJson, sid)
        return@withTry if (response.isSuccessful) {
            parseLoadItemsResponse(response, endpoint)
        } else {
            throwNetworkException(response)
        }
    }

    override fun getResources(endpoint: String, paramsJson: String, sid: String): RemoteResponse<List<Item>> =
        withTry {
            val response = loadItems(endpoint, paramsJson, sid)
            return@withTry if (response.isSuccessful) {
                parseLoadItemsResponse(response, endpoint)
            } else {
                throwNetworkException(response)
            }
        }

    override fun getReportTemplates(
        resourceId: Long,
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<List<ReportTemplateModel>> = withTry {
        val response = loadItems(endpoint, paramsJson, sid)
        return@withTry if (response.isSuccessful) {
            parseReportTemplatesResponse(response)
        } else {
            throwNetworkException(response)
        }
    }

    override fun getNotificationTemplates(
        resourceId: Long,
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<List<NotificationTemplate>> = withTry {
        val response = loadItems(endpoint, paramsJson, sid)
        return@withTry if (response.isSuccessful) {
            // Unlike getReportTemplates, resourceId is forwarded to the parser together with the
            // response.
            parseNotificationTemplatesResponse(resourceId, response)
        } else {
            throwNetworkException(response)
        }
    }

    /**
     * Unlike most calls here, this is not wrapped in withTry, so exceptions from callPost reach
     * the caller directly. On a successful HTTP status it closes the body unread and reports Unit.
     */
    override fun updateVideoSettings(apiUrl: String, paramsJson: String, sid: String): RemoteResponse<Unit> {
        val itemUrl = apiUrl + "/wialon/ajax.html"
        val itemParams = ApiClient.Params()
        itemParams.put("svc", "/unit/update_video_settings")
        itemParams.put("params", paramsJson)
        itemParams.put("sid", sid)
        val itemResponse: Response = client.callPost(itemUrl, itemParams)
        return if (itemResponse.isSuccessful) {
            // The body is never read on success, so the response is closed here to release its
            // connection.
            itemResponse.close()
            RemoteResponse(Unit)
        } else {
            throwNetworkException(itemResponse)
        }
    }

    override fun loadTypeLibrary(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<List<ProfileType>> {

        val url = endpoint + "/wialon/ajax.html"
        val params = ApiClient.Params()
        params.put("svc", "file/type_library")
        params.put("params", paramsJson)
        params.put("sid", sid)
        // Uses GET instead of POST and, like loadFileLibrary, is not wrapped in withTry.
        val response = client.callGet(url, params)
        return if (response.isSuccessful) {
            parseTypeLibraryResponse(response)
        } else {
            throwNetworkException(response)
        }
    }

    override fun loadFileLibrary(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<List<File>> {

        val url = endpoint + "/wialon/ajax.html"
        val params = ApiClient.Params()
        params.put("svc", "file/library")
        params.put("params", paramsJson)
        params.put("sid", sid)
        val response = client.callGet(url, params)
        return if (response.isSuccessful) {
            parseFileLibraryResponse(response)
        } else {
            throwNetworkException(response)
        }
    }

    /**
     * Returns the raw OkHttp Response without checking its status or closing it, so every caller
     * has to check isSuccessful and consume or close the body itself.
     */
    override fun loadItems(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): Response {
        val url = "$endpoint/wialon/ajax.html"
        val params = ApiClient.Params()
        params.put("svc", "core/search_items")
        params.put("params", paramsJson)
        params.put("sid", sid)

        return client.callPost(url, params)
    }

    /**
     * Sends core/update_data_flags with a {"spec":[...]} body. The response is parsed without
     * checking the HTTP status, so the parser must handle error bodies itself. The endpoint is
     * passed along for building URLs in the parsed items.
     */
    override fun updateSessionItems(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<Map<ItemType, List<Item>>> =
        withTry {
            val url = "$endpoint/wialon/ajax.html"
            val params = ApiClient.Params()
            params.put("svc", "core/update_data_flags")
            params.put("params", paramsJson)
            params.put("sid", sid)

            val response = client.callPost(url, params)
            // There is no isSuccessful check here; parseUpdateSessionItemsResponse receives the
            // response whatever its HTTP status.
            return@withTry response.parseUpdateSessionItemsResponse(endpoint)
        }

    override fun loadAvlEvent(
        endpoint: String,
        sid: String
    ): RemoteResponse<ItemEventsResponse> =
        withTry {
            val url = "$endpoint/wialon/ajax.html"
            val params = ApiClient.Params()
            // events/get_events takes no params field; only svc and sid are sent.
            params.put("svc", "events/get_events")
            params.put("sid", sid)

            val response = client.callPost(url, params)

            // As with the other event and update calls, the response is parsed without an HTTP
            // status check.
            return@withTry parseAvlEventsResponse(response)
        }

    override fun loadCheckUpdates(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<UnitsStateResponse> =
        withTry {
            val url = "$endpoint/wialon/ajax.html"
            val params = ApiClient.Params()
            params.put("svc", "core/check_updates")
            params.put("params", paramsJson)
            params.put("sid", sid)

            val response = client.callPost(url, params)

            // parseUnitStateResponse gets the response as is, so a non-2xx status has to be
            // recognised from its body by that parser.
            return@withTry parseUnitStateResponse(response)
        }

    override fun updateCustomProperty(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<Unit> =
        withTry {
            val url = "$endpoint/wialon/ajax.html"
            val params = ApiClient.Params()
            params.put("svc", "item/update_custom_property")
            params.put("params", paramsJson)
            params.put("sid", sid)

            val response = client.callPost(url, params)

            // The Unit result comes from the parser, which also receives failed statuses
            // unchecked.
            return@withTry response.parseUpdateCustomPropertyResponse()
        }

    override fun updateUserCustomProperty(
        builder: BatchBuilder,
        userId: Long,
        key: String,
        value: String,
        gson: Gson
    ): BatchBuilder {
        // Builds the update_custom_property params from typed primitives, so itemId becomes a JSON
        // number. For example, userId 42, key "k" and value "v" give
        // {"itemId":42,"name":"k","value":"v"}, and key order does not matter in a JSON object.
        val data = hashMapOf<String, JsonElement>(
            "itemId" to JsonPrimitive(userId),
            "name" to JsonPrimitive(key),
            "value" to JsonPrimitive(value)
        )

        // The sub-call's result is read by ErrorParser, so only an error outcome is taken from it
        // and no data is returned.
        builder.add(
            "item/update_custom_property",
            JsonObject().apply { data.forEach { add(it.key, it.value) } },
            ErrorParser(gson)
        )

        // Nothing is sent at this point; the sub-call runs only when the builder's batch is
        // executed elsewhere.
        return builder
    }

    /**
     * The result of this sub-call is found in the batch response by its svc. The group lists are
     * nullable and are passed through unchanged to the spec builder.
     */
    override fun changeDataFlags(
        builder: BatchBuilder,
        addUnits: List<Long>,
        removeUnits: List<Long>,
        addGroups: List<Long>?,
        removeGroups: List<Long>?,
        hostUrl: String,
        gson: Gson
    ): BatchBuilder {
        // The four id lists are turned into the spec array. The units lists are non-null, while
        // the group lists may be null and are not checked here.
        val spec = getUpdateDataFlagsSpec(addUnits, removeUnits, addGroups, removeGroups)
        val params = JsonObject().apply {
            add("spec", spec)
        }
        builder.add(
            "core/update_data_flags",
            params,
            UpdateSessionItemsParser(gson, hostUrl)
        )

        return builder
    }

    override fun loadIntervalMessages(
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<List<Position>> = withTry {
        val url = "$endpoint/wialon/ajax.html"
        val params = ApiClient.Params()
        params.put("svc", "messages/load_interval")
        params.put("sid", sid)
        params.put("params", paramsJson)
        val response = client.callPost(url, params)
        // The interval messages are turned into Position values by parseMessages only after a
        // successful status.
        return@withTry if (response.isSuccessful) {
            parseMessages(response)
        } else {
            throwNetworkException(response)
        }
    }

    override fun updateName(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit> = withTry {
        val url = "$endpoint/wialon/ajax.html"
        val params = ApiClient.Params()
        params.put("svc", "item/update_name")
        params.put("params", paramsJson)
        params.put("sid", sid)
        val response: Response = client.callPost(url, params)
        return@withTry if (response.isSuccessful) {
            // A 2xx status can still carry an API error in its body, which parseUpdateNameResponse
            // has to detect.
            response.parseUpdateNameResponse()
        } else {
            throwNetworkException(response)
        }
    }

    override fun updateIcon(endpoint: String, paramsJson: String, sid: String): RemoteResponse<Unit> = withTry {
        val url = "$endpoint/wialon/ajax.html"
        val params = ApiClient.Params()
        params.put("svc", "item/update_text_icon")
        params.put("params", paramsJson)
        params.put("sid", sid)
        val response: Response = client.callPost(url, params)
        return@withTry if (response.isSuccessful) {
            // Shares the success and error split of updateName; only the svc and the parser
            // differ.
            response.parseUpdateIconResponse()
        } else {
            throwNetworkException(response)
        }
    }

    override fun loadAllSensors(
        resourceId: Long,
        endpoint: String,
        paramsJson: String,
        sid: String
    ): RemoteResponse<List<Sensor>> = withTry {
        // Sensors come from a plain item search, and only items whose JSON has a "sens" object
        // contribute sensors.
        val response = loadItems(endpoint, paramsJson, sid)
        return@withTry if (response.isSuccessful) {
            response.parseAllSensorsResponse()
        } else {
            throwNetworkException(response)
        }
    }

    // Collects the sensors of every found item, tagging each sensor with its item id.
    private fun Response.parseAllSensorsResponse(): RemoteResponse<List<Sensor>> {
        // A new Gson is created on each call and is used only to parse the sensor objects.
        val gson = Gson()
        // A null body gives a null tree, and the safe calls below then fall through to an empty
        // list.
        val responseJson = body?.toJsonTree()
        // An API error in the body returns early as an error RemoteResponse, and items are not
        // read at all.
        parseError(responseJson)?.let { return RemoteResponse(it) }
        val itemsJsonArray = responseJson?.asJsonObject?.getJsonArray("items")

        // Produces (item id, sens object) pairs; entries that are not objects, and objects without
        // "sens", are dropped by mapNotNull.
        val rawSensors = itemsJsonArray?.mapNotNull { item ->
            if (item.isJsonObject) {
                val itemId = item.asJsonObject.getLong("id")
                item.asJsonObject.getJsonObject("sens")?.let { itemId to it }
            } else {
                null
            }
        }
        // Flattens the pairs into one list. For example, item 7 with two sensors and item 9 with
        // one sensor give three Sensor objects, two with unitId 7 and one with 9.
        val itemSensors = rawSensors?.flatMap { rawSensorPair ->
            gson.parseSensors(rawSensorPair.second)?.map {
                it.value
            }?.apply {
                // The sensors are changed in place, because the parsed sensor JSON gives no link
                // back to the item that owns it.
                this.forEach {
                    it.unitId = rawSensorPair.first
                }
            } ?: listOf()
        } ?: listOf()
        // When the body had no items array, the result is an empty list, not an error.
        return RemoteResponse(data = itemSensors)
    }
}
