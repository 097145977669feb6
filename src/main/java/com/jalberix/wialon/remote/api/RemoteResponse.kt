package com.jalberix.wialon.remote.api

import com.google.gson.JsonElement
import com.jalberix.wialon.remote.api.notifications.ErrorRecord

/**
 * The result of one server call: the data, a server error or the exception that stopped the call.
 */
class RemoteResponse<T> private constructor(
    val data: T?,
    val error: ErrorRecord?,
    val exception: Exception?
) {
    constructor(data: T) : this(data, null, null)

    constructor(error: ErrorRecord) : this(null, error, null)

    /**
     * Success means neither an error nor an exception; data can still be null when T is nullable.
     */
    val isSuccessful: Boolean get() = error == null && exception == null

    companion object {
        fun <T> failure(exception: Exception): RemoteResponse<T> = RemoteResponse(null, null, exception)
    }
}

/**
 * A server error is an object with an integer "error" (0 means none). Arrays and other objects
 * give null.
 */
fun parseError(je: JsonElement?): ErrorRecord? {
    if (je == null || !je.isJsonObject) return null
    val error = je.asJsonObject.get("error") ?: return null
    // A missing, non-numeric or zero "error" means no error. For example, {"error":4} gives code
    // 4.
    if (!error.isJsonPrimitive || !error.asJsonPrimitive.isNumber || error.asInt == 0) return null
    // reason is read only when it is a primitive; otherwise it is null.
    val reason = je.asJsonObject.get("reason")?.takeIf { it.isJsonPrimitive }?.asString
    return ErrorRecord(error.asInt, reason)
}
