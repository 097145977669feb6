package com.jalberix.wialon.remote.item

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.ResponseParser
import com.jalberix.wialon.remote.api.parseError

/**
 * Reads a unit's video settings, [{"channel","flags","name"}] (the format they are written in),
 * as (channel, flags, name). Entries without a channel are skipped.
 */
internal class VideoSettingsResponseParser : ResponseParser<List<Triple<Int, Int, String>>>(Gson()) {
    override fun parse(je: JsonElement?): RemoteResponse<List<Triple<Int, Int, String>>> {
        // An error answer is checked first, since it is not an array and would otherwise pass as
        // an empty list.
        parseError(je)?.let { return RemoteResponse(it) }
        // A null or non-array answer means no settings.
        val settings = je?.takeIf { it.isJsonArray }?.asJsonArray ?: return RemoteResponse(emptyList())
        return RemoteResponse(settings.filter { it.isJsonObject && it.asJsonObject.has("channel") }.map {
            val jo = it.asJsonObject
            // Missing flags read as 0 and a missing name as empty text. A null or non-numeric
            // channel throws.
            Triple(jo["channel"].asInt, jo["flags"]?.asInt ?: 0, jo["name"]?.asString ?: "")
        })
    }
}
