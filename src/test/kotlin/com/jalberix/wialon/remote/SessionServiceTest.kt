/*
 * Runs SessionService, with a real ApiClient, against a TrackingServerStub loaded from the sample
 * data file. One test logs in and checks the returned sid. The other expects an
 * EnterpriseException for a refused token and for an unknown sid.
 */
package com.jalberix.wialon.remote

import com.jalberix.wialon.data.EnterpriseException
import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.session.SessionService
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * The session calls against the server stand-in.
 */
class SessionServiceTest {

    private val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))
    /**
     * UrlSource is a single shared object, so each test instance points mainApiUrl at its own
     * server before any call is made.
     */
    private val service = SessionService(ApiClient(), UrlSource.apply { mainApiUrl = server.url() })

    @After
    fun stop() = server.stop()

    @Test
    fun loginWithSampleTokenOpensSession() {
        val session = service.login("sample-token")
        assertEquals("demo", session.user.name)
        // This passes as long as checkSession returns without throwing.
        service.checkSession(session.sid)
    }

    @Test
    fun refusedTokenAndWrongSidReachCallerAsServerErrors() {
        assertThrows(EnterpriseException::class.java) { service.login("wrong-token") }
        assertThrows(EnterpriseException::class.java) { service.checkSession("no-such-sid") }
    }
}
