/*
 * Builds a UnitState from an array of JSON objects, each carrying one of the sections trips,
 * ignition, lls or sensors. parseUnitState walks the array and hands each section to a private
 * JsonObject extension. Its local variables start as an empty map, an empty list and nulls, and
 * are copied into a fresh UnitState once the loop ends. Non-object elements are skipped, and the
 * ignition, lls and sensors readers all treat the value -348201.3876 as a reading to drop.
 */
package com.jalberix.wialon.remote.parser

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalberix.wialon.remote.model.Trip
import com.jalberix.wialon.remote.model.UnitEvent
import com.jalberix.wialon.remote.model.UnitState

fun parseUnitState(gson: Gson, ja: JsonArray): UnitState {
    var lls: Map<Long, Double> = mapOf()
    var sensors: List<UnitEvent> = listOf()
    var trip: Trip? = null
    var ignition: Boolean? = null

    for (element in ja) {
        if (element.isJsonObject) {
            with(element.asJsonObject) {
                // when picks only the first matching key in the order trips, ignition, lls,
                // sensors, so an object with several of them contributes one section; a later
                // array element with the same section replaces the earlier result.
                when {
                    this.has("trips") && get("trips").isJsonObject -> {
                        val trips = get("trips").asJsonObject
                        trip = trips.parseTrips(gson)
                    }
                    this.has("ignition") && get("ignition").isJsonObject -> {
                        val ignitionJo = get("ignition").asJsonObject
                        ignition = ignitionJo.parseIgnition()
                    }
                    this.has("lls") && get("lls").isJsonObject -> {
                        val llsJo = get("lls").asJsonObject
                        lls = llsJo.parseLls()
                    }
                    this.has("sensors") && get("sensors").isJsonObject -> {
                        val sensorsJo = get("sensors").asJsonObject
                        sensors = sensorsJo.parseSensors()
                    }
                }
            }
        }
    }

    return UnitState().also {
        it.trip = trip
        it.ignition = ignition
        it.lls = lls
        it.sensors = sensors
    }
}

private fun JsonObject.parseTrips(gson: Gson): Trip {
    // Gson maps the whole trips object onto Trip; no fields are checked here.
    return gson.fromJson<Trip>(this, object : TypeToken<Trip>() {}.type)
}

private fun JsonObject.parseIgnition(): Boolean? {
    // Keys are sorted as numbers, so "3" comes before "10"; a key that is not numeric makes toLong
    // throw NumberFormatException. The first entry with a "value" decides: -348201.3876 gives
    // null, 0.0 gives false, anything else gives true, and later entries are ignored.
    entrySet()
        .sortedBy { it.key.toLong() }
        .forEach {
            if (it.value.isJsonObject) {
                if (it.value.asJsonObject.has("value")) {
                    if (it.value.asJsonObject["value"].asDouble == -348201.3876) return null
                    return it.value.asJsonObject["value"].asDouble != 0.0
                }
            }
        }
    return null
}

private fun JsonObject.parseLls(): MutableMap<Long, Double> {
    val lls = mutableMapOf<Long, Double>()
    // Every entry whose value is not -348201.3876 is kept under its numeric key, preferring
    // raw_value; for {"2": {"value": 5, "raw_value": 7}} the map is {2: 7.0}.
    entrySet()
        .sortedBy { it.key.toLong() }
        .forEach {
            if (it.value.isJsonObject) {
                if (it.value.asJsonObject.has("value")) {
                    if (it.value.asJsonObject["value"].asDouble != -348201.3876) {
                        if (it.value.isJsonObject && it.value.asJsonObject.has("raw_value")) {
                            lls[it.key.toLong()] = it.value.asJsonObject["raw_value"].asDouble
                        } else {
                            lls[it.key.toLong()] = it.value.asJsonObject["value"].asDouble
                        }
                    }

                }
            }


        }
    return lls
}

private fun JsonObject.parseSensors(): MutableList<UnitEvent> {
    val sensors = mutableListOf<UnitEvent>()
    // Each entry adds one UnitEvent in entrySet order; if reading an entry throws, the stack trace
    // is printed and only that entry is left out.
    entrySet().forEach {
        try {
            var value: String? = null
            var textValue: String? = null
            var stringFormValue: String? = null

            if (it.value.isJsonObject && it.value.asJsonObject.has("value") && it.value.asJsonObject["value"].isJsonPrimitive) {
                //если value == -348201.3876 то бредовое значение
                value = it.value.asJsonObject["value"].asString
            }

            if (it.value.isJsonObject && it.value.asJsonObject.has("text_value") && it.value.asJsonObject["text_value"].isJsonPrimitive) {
                textValue = it.value.asJsonObject["text_value"].asString
            }

            if (it.value.isJsonObject && it.value.asJsonObject.has("format") && it.value.asJsonObject["format"].isJsonObject) {
                val subtree = it.value.asJsonObject["format"].asJsonObject
                if (subtree.has("value") && subtree["value"].isJsonPrimitive) {
                    // A non-empty custom_value is put in front of the format value: custom_value
                    // "A" with value "B" gives "A (B)".
                    stringFormValue = subtree["value"].asString // вывод формат сенсора - "счетчик"...
                    //	вывод CustomValue
                    if (subtree.has("custom_value") && subtree["custom_value"].isJsonPrimitive) {
                        val customValue = subtree["custom_value"].asString
                        if (customValue.isNotEmpty()) {
                            stringFormValue = subtree["custom_value"].asString + " (" + stringFormValue + ")"
                        }

                    }
                }

            }

            when {
                // text_value wins over everything else; the formatted string is used only when
                // "value" parses as a number other than -348201.3876.
                textValue != null -> sensors.add(
                    UnitEvent(
                        key = it.key,
                        value = textValue
                    )
                )
                // With a format but no numeric "value" the sensor reads "Unknown".
                stringFormValue != null && value?.toDoubleOrNull()?.let { it != -348201.3876 } == true -> {
                    sensors.add(
                        UnitEvent(
                            key = it.key,
                            value = stringFormValue

                        )
                    )
                }
                else -> sensors.add(
                    UnitEvent(
                        key = it.key,
                        value = "Unknown"
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return sensors
}
