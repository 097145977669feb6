package com.jalberix.wialon.data.repository.session

import com.jalberix.wialon.data.model.SessionData
import com.jalberix.wialon.data.model.UserData

/**
 * Session calls. A refused token or an ended session raises EnterpriseException.
 */
interface SessionRemote {
    fun login(token: String): SessionData
    fun loginWithHash(hash: String): SessionData
    /**
     * Returns nothing; an ended session raises EnterpriseException.
     */
    fun checkSession(sid: String)
    fun loadUser(userId: Long, sid: String): UserData
    /**
     * SessionDataRepository calls this before clearing the local session.
     */
    fun logout(sid: String)

    /** A link showing the units for duration seconds, issued by the server. */
    fun createLocatorLink(duration: Long, unitIds: LongArray, sid: String): String
}
