package com.jalberix.wialon.remote.parser

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.ResponseParser
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.model.Item

/**
 * Parses a core/update_data_flags answer, [{"i": id, "d": item or null}], into items by type, in
 * answer order. The type comes from the item's "cls"; an item without it counts as a unit.
 * Elements without data (removed items) are skipped.
 */
class UpdateSessionItemsParser(gson: Gson, private val hostUrl: String) : ResponseParser<Map<ItemType, List<Item>>>(gson) {
    override fun parse(je: JsonElement?): RemoteResponse<Map<ItemType, List<Item>>> {
        parseError(je)?.let { return RemoteResponse(it) }
        // A linked map keeps the types in the order they first appear in the answer.
        val items = linkedMapOf<ItemType, MutableList<Item>>()
        je?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { element ->
            val jo = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            // Elements whose "d" is missing are skipped, so removed items never reach the result.
            val data = jo.getJsonObject("d") ?: return@forEach
            val item = gson.parseItem(data, hostUrl)
            // Item data without "id" takes the element's "i".
            if (item.id == null) item.id = jo.getLong("i")
            // Whenever fromValue gives null, the item is filed as a unit.
            items.getOrPut(ItemType.fromValue(item.cls) ?: ItemType.AVL_UNIT) { mutableListOf() }.add(item)
        }
        return RemoteResponse(items)
    }
}
