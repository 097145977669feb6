package com.jalberix.wialon.remote.api.batch

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseApi
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.parser.toJsonTree

/**
 * Sends the queued calls as one core/batch request: params is an array of {"svc","params"} and
 * the answer an array with one element per call, in the same order.
 */
class BatchApi(private val client: ApiClient) : BaseApi() {

    fun batch(url: String, builder: BatchBuilder, sid: String): RemoteResponse<BatchResponse> = withTry {
        val calls = JsonArray().apply {
            builder.calls.forEach { call ->
                add(JsonObject().apply {
                    addProperty("svc", call.svc)
                    add("params", call.params)
                })
            }
        }
        val params = ApiClient.Params()
            .put("svc", "core/batch")
            .put("params", calls.toString())
            .put("sid", sid)
        val response = client.callPost("$url/wialon/ajax.html", params)
        // A non-2xx status throws after closing the body, and withTry turns that into a failure.
        if (!response.isSuccessful) throwNetworkException(response)
        val element = response.body?.toJsonTree()
        // A failed batch is answered with one error object instead of the array.
        parseError(element)?.let { return@withTry RemoteResponse(it) }
        // A null or non-array answer throws here, and withTry makes it a failure.
        val answers = element!!.asJsonArray
        // Answers are matched by index, and a missing answer parses as null. For example, 3 calls
        // with 2 answers pass null to the third parser.
        val responses = builder.calls.mapIndexed { index, call ->
            call.svc to call.parser.parse(if (index < answers.size()) answers[index] else null)
        }
        RemoteResponse(BatchResponse(responses))
    }
}

/**
 * The parsed answers of one batch, in request order.
 */
class BatchResponse(private val responses: List<Pair<String, RemoteResponse<*>>>) {

    val allResponse: List<RemoteResponse<*>>? get() = responses.map { it.second }

    /** The answer of the first call with this svc, or null when none was queued. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getResponseBySVC(svc: String): RemoteResponse<T>? =
        responses.firstOrNull { it.first == svc }?.second as RemoteResponse<T>?
}
