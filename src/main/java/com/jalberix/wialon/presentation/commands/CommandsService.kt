/*
 * Calls the server's ajax endpoint for the commands screen. loadCommands makes one
 * core/search_item request per unit, then merges commands that share a name into one Command that
 * lists every unit having it. send repeats unit/exec_cmd for each of those units with the same
 * param. Both go through call, which adds the session id and turns HTTP and server errors into
 * exceptions.
 */
package com.jalberix.wialon.presentation.commands

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalberix.wialon.data.UrlHelper
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseService
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.item.dataflags.UnitDataFlag
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.parser.getJsonArray
import com.jalberix.wialon.remote.parser.getJsonObject
import com.jalberix.wialon.remote.parser.toJsonTree
import java.io.IOException

/**
 * The server calls of the commands screen: the units' command definitions ("cmds" of
 * core/search_item) and unit/exec_cmd. Blocking; call off the main thread.
 */
class CommandsService(
    private val client: ApiClient,
    private val urlHelper: UrlHelper,
    private val sessionRepository: SessionRepository
) : BaseService() {

    /** A command by name: its link type, its parameter template and the units that have it. */
    data class Command(val name: String, val linkType: String, val param: String, val unitIds: List<Long>)

    /**
     * Example: units 1 and 2 both list reboot, and unit 2 also lists ping. The result is reboot
     * for units 1 and 2, then ping for unit 2. Link type and template come from the first unit
     * that lists the command, here unit 1.
     */
    fun loadCommands(unitIds: LongArray): List<Command> = unitIds.flatMap { id ->
        val params = JsonObject().apply {
            addProperty("id", id)
            addProperty("flags", UnitDataFlag.COMMANDS.value)
        }
        /**
         * A missing item or cmds array means this unit adds nothing, but a failed call throws and
         * aborts the whole load.
         */
        val commands = call("core/search_item", params).getJsonObject("item")?.getJsonArray("cmds")
        commands?.map { id to it.asJsonObject } ?: emptyList()
    }.groupBy { (_, command) -> command["n"].asString }.map { (name, units) ->
        val command = units.first().second
        // A missing l or p becomes an empty string.
        Command(name, command["l"]?.asString ?: "", command["p"]?.asString ?: "", units.map { it.first })
    }

    /**
     * Stops at the first unit whose call throws, and earlier units have already run the command.
     */
    fun send(command: Command, param: String) = command.unitIds.forEach { id ->
        val params = JsonObject().apply {
            addProperty("itemId", id)
            addProperty("commandName", command.name)
            addProperty("linkType", command.linkType)
            addProperty("param", param)
            addProperty("timeout", 0)
            addProperty("flags", 0)
        }
        call("unit/exec_cmd", params)
    }

    /** HTTP failures throw IOException, server errors EnterpriseException. */
    private fun call(svc: String, params: JsonObject): JsonObject {
        // The request carries svc, the params as JSON text, and the session id.
        val request = ApiClient.Params().put("svc", svc).put("params", params.toString())
            .put("sid", sessionRepository.getSid())
        val response = client.callPost(urlHelper.getApiUrl() + "/wialon/ajax.html", request)
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $svc")
        val element: JsonElement? = response.body?.toJsonTree()
        // When parseError finds an error in the body, checkError receives a response built from
        // that error instead of the body itself.
        return checkError(parseError(element)?.let { RemoteResponse<JsonObject>(it) } ?: RemoteResponse(element!!.asJsonObject))
    }
}
