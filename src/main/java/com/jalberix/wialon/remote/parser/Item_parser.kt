package com.jalberix.wialon.remote.parser

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalberix.wialon.remote.model.Item
import com.jalberix.wialon.remote.model.Sensor

/**
 * Maps an item object; its icon "uri" is resolved against endpoint and its "sens" parsed.
 */
fun Gson.parseItem(jo: JsonObject, endpoint: String): Item {
    val item = fromJson(jo, Item::class.java)
    // endpoint and uri are joined with no separator added. A missing uri leaves iconUrl null.
    item.iconUrl = item.iconUri?.let { endpoint + it }
    // The sensor-id keys are dropped and only the values kept. A missing "sens" leaves sensors
    // null, not empty.
    item.sensors = jo.getJsonObject("sens")?.let { parseSensors(it)?.values?.toList() }
    return item
}

/**
 * Maps a unit's "sens" object: sensor id to sensor.
 */
fun Gson.parseSensors(jo: JsonObject): Map<String, Sensor>? =
    fromJson(jo, object : TypeToken<Map<String, Sensor>>() {}.type)
