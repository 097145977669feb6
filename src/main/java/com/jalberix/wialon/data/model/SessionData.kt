package com.jalberix.wialon.data.model

/**
 * Result of a login: the session id, the user and the server facts sent with it. serverTime is in
 * seconds; dateOfExpiration (seconds) is the server licence end, null when the server has none.
 */
data class SessionData(
    val sid: String,
    val user: UserData,
    val serverTime: Long,
    val gisSid: String = "",
    val ajaxVersion: String = "",
    val localVersion: String = "",
    val resourceId: Long = 0,
    val dateOfExpiration: Long? = null,
    val expirationAlert: Pair<Long, String>? = null,
    val gprsDuration: Long? = null,
    val geoCodingProvider: String = "",
    val videoToken: String = ""
)
