package com.jalberix.wialon.data.model

/**
 * The logged-in user. customProperties are the user's server properties as sent (m_monu, monu,
 * m_mm, m_mm2, m_mongr, mon_units_update_m, znsvlist, ...); timeZone is the server's tz value.
 */
data class UserData(
    val id: Long,
    val name: String,
    val email: String? = null,
    val accessLevel: Long = 0,
    val measure: Int = 0,
    val lang: String = "en",
    val timeZone: Int = 0,
    val dateTimeFormat: String? = null,
    val firstWeekDay: Int = 1,
    val canChangePassword: Boolean = true,
    val customProperties: Map<String, String> = emptyMap()
)
