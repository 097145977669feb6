/*
 * Turns one batch of polled events into unit and group updates plus deleted ids. Each event's item
 * type is found by searching the session id sets. Message and update payloads are rebuilt into an
 * item JSON carrying the event's id, parsed like a full item, and mapped with the same converters
 * a search uses. Resource events are parsed but not kept.
 */
package com.jalberix.wialon.remote.item

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.repository.item.SortedItemEvents
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.remote.model.ItemEvent
import com.jalberix.wialon.remote.parser.parseItem

/**
 * Sorts polled events of the items in the session: a message ("m") becomes the unit's last
 * message and position, an update ("u") the changed fields, a delete ("d") an id to drop.
 * Events of items outside sessionIds are skipped.
 */
internal class ItemUpdateParser(
    private val sessionIds: Map<ItemType, Set<Long>>,
    private val serverTime: Long,
    private val gson: Gson
) {
    fun parse(events: List<ItemEvent>, endpoint: String): SortedItemEvents {
        val units = mutableListOf<UnitData>()
        val groups = mutableListOf<GroupData>()
        val deleted = mutableMapOf<ItemType, MutableList<Long>>()
        events.forEach { event ->
            val type = sessionIds.entries.firstOrNull { event.itemId in it.value }?.key ?: return@forEach
            if (event.type == "d") {
                deleted.getOrPut(type) { mutableListOf() }.add(event.itemId)
                return@forEach
            }
            // A missing or non-object payload skips the event, and so does any event type other
            // than "m" or "u".
            val data = event.data?.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            val json = when (event.type) {
                "m" -> JsonObject().apply {
                    add("lmsg", data)
                    data.get("pos")?.let { add("pos", it) }
                }
                "u" -> data.deepCopy()
                else -> return@forEach
            }
            // The id is set last, so it replaces any "id" already in the payload.
            json.addProperty("id", event.itemId)
            val item = gson.parseItem(json, endpoint)
            when (type) {
                ItemType.AVL_UNIT -> units.add(item.toUnitData())
                ItemType.AVL_UNIT_GROUP -> groups.addAll(listOf(item).toGroupDataList())
                ItemType.AVL_RESOURCE -> Unit
            }
        }
        return SortedItemEvents(serverTime, units, groups, deleted)
    }
}
