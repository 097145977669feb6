package com.jalberix.wialon.data.item

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.repository.item.ItemDataRepository
import com.jalberix.wialon.data.repository.item.ItemLocal
import com.jalberix.wialon.data.repository.item.ItemStateDataRepository
import com.jalberix.wialon.data.updater.PeriodicWorker
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventBus
import com.jalberix.wialon.local.application.AppSettingsStorage
import com.jalberix.wialon.local.session.SessionStorage
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.batch.BatchApi
import com.jalberix.wialon.remote.api.events.EventsApi
import com.jalberix.wialon.remote.api.item.ItemApiImpl
import com.jalberix.wialon.remote.item.ItemService
import com.jalberix.wialon.remote.session.SessionService
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemDataRepositoryTest {

    private val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))
    private val client = ApiClient()
    private val sessionRemote = SessionService(client, UrlSource)
    private val sessionLocal = SessionStorage(ApplicationProvider.getApplicationContext())
    private val itemRemote = ItemService(ItemApiImpl(client), EventsApi(), BatchApi(client), UrlSource)
    private val itemLocal = ItemLocal(sessionLocal)
    private val eventBus = EventBus()
    private val repository = ItemDataRepository(itemRemote, itemLocal, sessionLocal, eventBus)
    private val hosting get() = sessionLocal.isHostingMonitoringMode

    init {
        UrlSource.mainApiUrl = "http://127.0.0.1:${server.port()}"
        login()
    }

    @After
    fun stop() = server.stop()

    private fun login() = sessionLocal.initSession(sessionRemote.login("sample-token"), emptyList())

    private fun syncUnits(vararg ids: Long): Set<Long> {
        sessionLocal.updateMonitoringIds(ids.toList(), hosting)
        repository.updateSessionItems(true)
        return itemLocal.allUnits.map { it.id }.toSet()
    }

    @Test
    fun updateSessionItemsAddsAndRemovesUnits() {
        assertEquals(setOf(101L, 102L), syncUnits(101, 102))
        assertEquals(setOf(102L, 103L), syncUnits(102, 103))
        // A new session gets the whole list and nothing is removed; the next update removes again
        login()
        assertEquals(setOf(101L, 102L, 103L, 104L), syncUnits(101, 104))
        assertEquals(setOf(101L, 104L), syncUnits(101, 104))
        assertEquals(listOf(101L, 104L), repository.getUnits(hosting).map { it.id })
    }

    @Test
    fun groupedUnits() {
        sessionLocal.updateMonitoringIds(mapOf(202L to listOf(103L, 104L)), hosting)
        repository.updateSessionItems(false)
        val grouped = repository.getGroupedUnits(hosting)
        assertEquals(listOf("Vans"), grouped.keys.map { it.name })
        assertEquals(listOf(103L, 104L), grouped.values.single().map { it.id })
    }

    @Test
    fun unitStateUpdateReachesSubscriber() {
        syncUnits(101, 103)
        var updates = 0
        eventBus.subscribe(Event.UNIT_UPDATE) { updates++ }
        val states = ItemStateDataRepository(
            PeriodicWorker(), sessionLocal, AppSettingsStorage(ApplicationProvider.getApplicationContext()),
            itemLocal, itemRemote, eventBus
        )
        states.listenEvents(true)
        val end = System.currentTimeMillis() + 5000
        while (updates == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        states.listenEvents(false)
        assertTrue(updates > 0)
        assertNotNull(repository.getUnitState(101))
    }
}
