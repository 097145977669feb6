/*
 * Checks SessionStorage and SessionDataRepository on Robolectric preferences: the values stored by
 * initSession are read back, resources are persisted, the tooltip and analytics flags change, and
 * expiry follows the stored date.
 */
package com.jalberix.wialon.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.data.model.SessionData
import com.jalberix.wialon.data.model.UserData
import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.data.repository.session.SessionDataRepository
import com.jalberix.wialon.data.repository.session.SessionRemote
import com.jalberix.wialon.local.application.AppSettingsStorage
import com.jalberix.wialon.local.session.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds a JDK dynamic proxy for interface T whose every method throws "not called", so a test
     * fails if the repository touches that remote; it works only for interfaces.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> error("not called") } as T

    /**
     * The custom properties are JSON text: "m_monu" [1,2] is read back as monitoring ids 1 and 2,
     * and "znsvlist" as zone 9 shown for resource 5.
     */
    private fun session(expiration: Long? = null) = SessionData(
        sid = "s1",
        user = UserData(7, "user", customProperties = mapOf("m_monu" to "[1,2]", "znsvlist" to """{"z":{"5":[9]}}""")),
        serverTime = 1_700_000_000,
        dateOfExpiration = expiration
    )

    @Test
    fun sessionValuesAreReadUnderTheirOwnKeys() {
        val local = SessionStorage(context).apply { initSession(session(), emptyList()) }
        assertEquals("s1", local.sid)
        assertEquals(listOf(1L, 2L), local.getMonitoringUnitIds(false, true))
        assertEquals(listOf(9L), local.getShownGeoFences()[5L])
        assertTrue(local.isSidChanged)
        // Resources are null until loaded, so they get loaded.
        assertNull(local.resources)
        local.resources = listOf("5")
        // A second SessionStorage on the same context reads the list, so it was written through
        // and not just kept in the object.
        assertEquals(listOf("5"), SessionStorage(context).resources)

        // The tooltip flag is read under the URL it is written with.
        local.setToken("t")
        // Only SessionStorage and AppSettingsStorage are real; both remotes throw if called.
        val repository = SessionDataRepository(local, AppSettingsStorage(context), unused<SessionRemote>(), unused<ItemRemote>())
        assertTrue(repository.isNeedToShowInfoTooltip())
        repository.setIsNeedToShowInfoTooltip(false)
        assertFalse(repository.isNeedToShowInfoTooltip())
        assertTrue(repository.postCardCustomizedAnalytics)
        repository.postCardCustomizedAnalytics = false
        assertFalse(repository.postCardCustomizedAnalytics)
    }

    @Test
    fun localExpiryFollowsTheStoredDate() {
        val local = SessionStorage(context)
        // The two dates lie on either side of the session's serverTime 1_700_000_000, and the
        // second initSession replaces the first.
        local.initSession(session(expiration = 1_600_000_000), emptyList())
        assertTrue(local.isWialonLocalExpired())
        local.initSession(session(expiration = 1_800_000_000), emptyList())
        assertFalse(local.isWialonLocalExpired())
    }
}
