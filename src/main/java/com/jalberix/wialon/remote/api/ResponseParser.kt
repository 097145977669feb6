package com.jalberix.wialon.remote.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jalberix.wialon.remote.parser.toJsonTree
import okhttp3.Response

/**
 * Turns one answer (a whole body or one element of a batch answer) into a RemoteResponse.
 */
abstract class ResponseParser<T>(protected val gson: Gson) {

    abstract fun parse(je: JsonElement?): RemoteResponse<T>

    /**
     * A missing body is parsed as null.
     */
    fun parse(response: Response): RemoteResponse<T> = parse(response.body?.toJsonTree())
}

/**
 * For calls whose answer only tells success or a server error.
 */
class ErrorParser(gson: Gson) : ResponseParser<Unit>(gson) {
    override fun parse(je: JsonElement?): RemoteResponse<Unit> {
        // Any answer without a non-zero error, including null, counts as success.
        return parseError(je)?.let { RemoteResponse(it) } ?: RemoteResponse(Unit)
    }
}
