/*
 * Turns an OkHttp body into a Gson tree and reads optional JsonObject members. Each reader returns
 * null when the key is absent or JSON null.
 */
package com.jalberix.wialon.remote.parser

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.ResponseBody

/**
 * string() reads and consumes the whole body, so call this once per response.
 */
internal fun ResponseBody.toJsonTree(): JsonElement {
    val jsonBodyString = string()
    return JsonParser().parse(jsonBodyString)
}

/**
 * The converter runs only for a present, non-null member, so `to` never sees JsonNull.
 */
internal inline fun <T> JsonObject.check(key: String, to: (JsonElement) -> T): T? {
    return if (has(key) && !get(key).isJsonNull)
        to(get(key))
    else
        null
}

/**
 * A member of another type, such as an array, also gives null.
 */
internal fun JsonObject.getJsonObject(key: String): JsonObject? {
    return if (has(key) && !get(key).isJsonNull && get(key).isJsonObject)
        get(key).asJsonObject
    else
        null
}

internal fun JsonObject.getJsonArray(key: String): JsonArray? {
    return if (has(key) && !get(key).isJsonNull && get(key).isJsonArray)
        get(key).asJsonArray
    else
        null
}

// Values other than 0 or 1, and unparsable values, are treated as 0.
internal fun JsonObject.checkIntBool(key: String): Int? {
    if (has(key) && !get(key).isJsonNull) {
        return try {
            val i = get(key).asInt
            if (i != 0 && i != 1) 0 else i
        } catch (e: NumberFormatException) {
            0
        }
    }
    // Null marks absence, unlike the 0 fallback.
    return null
}

internal fun JsonObject.checkInt(key: String): Int? {
    return if (has(key) && !get(key).isJsonNull) try {
        get(key).asInt
    } catch (e: NumberFormatException) {
        // A non-numeric string such as "abc" gives 0, which looks the same as a real 0.
        0
    } else
        null
}

internal fun JsonObject.getLong(key: String): Long? {
    return if (has(key) && !get(key).isJsonNull) try {
        get(key).asLong
    } catch (e: NumberFormatException) {
        // An unparsable string gives 0L.
        0L
    } else
        null
}
