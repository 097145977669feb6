package com.jalberix.wialon.remote.api.batch

import com.google.gson.JsonObject
import com.jalberix.wialon.remote.api.ResponseParser

/**
 * Queues calls for one core/batch request. The order is kept: answers are matched back by
 * position.
 */
class BatchBuilder {

    class Call(val svc: String, val params: JsonObject, val parser: ResponseParser<*>)

    /**
     * BatchApi sends the calls in this order and maps the answers back by index.
     */
    val calls = mutableListOf<Call>()

    /**
     * A repeated svc is queued as a separate call; getResponseBySVC returns only the first.
     */
    fun add(svc: String, params: JsonObject, parser: ResponseParser<*>): BatchBuilder {
        calls.add(Call(svc, params, parser))
        return this
    }
}
