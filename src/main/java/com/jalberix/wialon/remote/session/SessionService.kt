/*
 * Sends session calls as POSTs of svc, params and sid to the API URL plus /wialon/ajax.html, and
 * maps the answers into SessionData and UserData. Every public method goes through call. Call
 * throws on an HTTP failure; otherwise it returns the answer's JSON object once parseError and
 * checkError have passed it. Both logins send an empty sid, and the "eid" that toSessionData reads
 * is the sid the other methods take.
 */
package com.jalberix.wialon.remote.session

import com.google.gson.JsonElement
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalberix.wialon.data.UrlHelper
import com.jalberix.wialon.data.model.SessionData
import com.jalberix.wialon.data.model.UserData
import com.jalberix.wialon.data.repository.session.SessionRemote
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.BaseService
import com.jalberix.wialon.remote.api.RemoteResponse
import com.jalberix.wialon.remote.api.item.dataflags.DataFlag
import com.jalberix.wialon.remote.api.parseError
import com.jalberix.wialon.remote.parser.check
import com.jalberix.wialon.remote.parser.getJsonObject
import com.jalberix.wialon.remote.parser.toJsonTree
import java.io.IOException

/**
 * Session calls. A login answer is {"eid": sid, "tm": server time, "user": item, "gis_sid"?,
 * "ver"?, "local_ver"?, "rid"?, "exp"?}; the user item carries "id", "nm", "uacl", "mu" and its
 * custom properties "prp" (email, lang, tz, dtf, fwd are read from them).
 */
class SessionService(
    private val client: ApiClient,
    private val urlHelper: UrlHelper
) : BaseService(), SessionRemote {

    /**
     * No session exists yet, so the sid is empty; the answer's "eid" becomes SessionData.sid.
     */
    override fun login(token: String): SessionData =
        toSessionData(call("token/login", JsonObject().apply { addProperty("token", token) }, ""))

    /**
     * The answer has the same shape as a token login, so the same toSessionData reads it.
     */
    override fun loginWithHash(hash: String): SessionData =
        toSessionData(call("core/use_auth_hash", JsonObject().apply { addProperty("authHash", hash) }, ""))

    /**
     * The answer is discarded; the check reports only through what call throws.
     */
    override fun checkSession(sid: String) {
        call("core/check_session", JsonObject(), sid)
    }

    override fun loadUser(userId: Long, sid: String): UserData {
        val params = JsonObject().apply {
            addProperty("id", userId)
            // The flags are OR-ed bit values, so one request asks for both the base data and
            // "prp", from which toUserData reads email, lang, tz, dtf and fwd.
            addProperty("flags", DataFlag.BASE.value or DataFlag.CUSTOM_PROPERTIES.value)
        }
        // An answer without "item" throws NullPointerException at !!.
        return toUserData(call("core/search_item", params, sid).getJsonObject("item")!!)
    }

    override fun logout(sid: String) {
        call("core/logout", JsonObject(), sid)
    }

    override fun createLocatorLink(duration: Long, unitIds: LongArray, sid: String): String {
        val params = JsonObject().apply {
            addProperty("duration", duration)
            // The ids go as a JSON array, e.g. longArrayOf(101, 102) becomes [101,102].
            add("unitIds", JsonArray().apply { unitIds.forEach { add(it) } })
        }
        // An answer without a string "url" throws instead of returning.
        return call("core/create_locator_link", params, sid)["url"].asString
    }

    /** Sends one call; HTTP failures throw IOException, server errors EnterpriseException. */
    private fun call(svc: String, params: JsonObject, sid: String): JsonObject {
        // params travels as one JSON string field beside svc and sid.
        val request = ApiClient.Params().put("svc", svc).put("params", params.toString()).put("sid", sid)
        val response = client.callPost(urlHelper.getApiUrl() + "/wialon/ajax.html", request)
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $svc")
        val element: JsonElement? = response.body?.toJsonTree()
        // With no error, the body must be a JSON object; a missing body fails at !!.
        val result = parseError(element)?.let { RemoteResponse<JsonObject>(it) } ?: RemoteResponse(element!!.asJsonObject)
        return checkError(result)
    }

    private fun toSessionData(jo: JsonObject) = SessionData(
        sid = jo["eid"].asString,
        user = toUserData(jo.getJsonObject("user")!!),
        serverTime = jo["tm"].asLong,
        gisSid = jo.check("gis_sid") { it.asString } ?: "",
        ajaxVersion = jo.check("ver") { it.asString } ?: "",
        localVersion = jo.check("local_ver") { it.asString } ?: "",
        resourceId = jo.check("rid") { it.asLong } ?: 0,
        dateOfExpiration = jo.check("exp") { it.asLong }
    )

    private fun toUserData(jo: JsonObject): UserData {
        val properties = jo.getJsonObject("prp")?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap()
        // Missing or non-numeric values fall back to defaults: a "tz" of "abc" gives timeZone 0,
        // no "fwd" gives 1 and no "lang" gives "en".
        return UserData(
            id = jo["id"].asLong,
            name = jo.check("nm") { it.asString } ?: "",
            email = properties["email"],
            accessLevel = jo.check("uacl") { it.asLong } ?: 0,
            measure = jo.check("mu") { it.asInt } ?: 0,
            lang = properties["lang"] ?: "en",
            timeZone = properties["tz"]?.toIntOrNull() ?: 0,
            dateTimeFormat = properties["dtf"],
            firstWeekDay = properties["fwd"]?.toIntOrNull() ?: 1,
            customProperties = properties
        )
    }
}
