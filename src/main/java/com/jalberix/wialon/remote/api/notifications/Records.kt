package com.jalberix.wialon.remote.api.notifications

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.model.MobileAppModel
import com.jalberix.wialon.remote.parser.getJsonObject
import com.jalberix.wialon.remote.parser.toJsonTree
import okhttp3.Response

/**
 * A parsed answer: the server error or the answer's JSON.
 */
sealed class Record

/** Server error: code and an optional reason. */
class ErrorRecord(val code: Int, val reason: String? = null) : Record()

class DataRecord(val json: JsonElement?) : Record()

fun parseUpdateDataFlags(response: Response): Record {
    val element = response.body?.toJsonTree()
    /**
     * The error check comes first. A null body gives DataRecord(null), which asMobileAppModel
     * turns into null.
     */
    return parseError(element) ?: DataRecord(element)
}

/**
 * Reads the first mobile app of the user from a core/update_data_flags answer:
 * [{"i", "d":{"mapps":{"<key>":{app}}}}].
 */
fun Record.asMobileAppModel(): MobileAppModel? {
    val json = (this as? DataRecord)?.json ?: return null
    if (!json.isJsonArray) return null
    // Only the first object element is read. Gson's JsonObject keeps entries in JSON order, so
    // with several apps the first listed one is taken.
    val app = json.asJsonArray.firstOrNull { it.isJsonObject }?.asJsonObject
        ?.getJsonObject("d")?.getJsonObject("mapps")?.entrySet()?.firstOrNull()?.value ?: return null
    return Gson().fromJson(app, MobileAppModel::class.java)
}
