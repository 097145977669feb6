package com.jalberix.wialon.remote.api.events

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.remote.api.ErrorParser
import com.jalberix.wialon.remote.api.batch.BatchBuilder
import com.google.gson.Gson

/**
 * Queues event subscriptions (svc events/update_units) into a batch. Subscribed units get their
 * state changes in the "units_update" part of events/get_events.
 */
class EventsApi {

    /**
     * ids is a Set, so no unit is sent twice.
     */
    fun subscribeToUnitsEvents(builder: BatchBuilder, ids: Set<Long>, isLow: Boolean) =
        update(builder, "add", ids, listOf("trips", "ignition", "sensors"), isLow)

    /**
     * Removal also lists lls, so one call ends both kinds of subscription.
     */
    fun unsubscribeToUnitsEvents(builder: BatchBuilder, ids: Set<Long>) =
        update(builder, "remove", ids, listOf("trips", "ignition", "sensors", "lls"), false)

    fun subscribeToUnitsLlsEvents(builder: BatchBuilder, ids: Set<Long>, isLow: Boolean) =
        update(builder, "add", ids, listOf("lls"), isLow)

    /** isLow asks for low-priority delivery, which servers from version 2304 on support. */
    private fun update(builder: BatchBuilder, mode: String, ids: Set<Long>, detect: List<String>, isLow: Boolean): BatchBuilder {
        val params = JsonObject().apply {
            addProperty("mode", mode)
            add("units", JsonArray().also { array -> ids.forEach { array.add(it) } })
            add("detect", JsonArray().also { array -> detect.forEach { array.add(it) } })
            // "low" is sent only when set, so servers never receive it otherwise.
            if (isLow) addProperty("low", 1)
        }
        // Each answer is checked only for a server error.
        return builder.add("events/update_units", params, ErrorParser(Gson()))
    }
}
