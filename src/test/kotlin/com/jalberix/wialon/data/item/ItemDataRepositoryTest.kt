/*
 * Wires the item stack to the stub server: SessionService logs in with the token, ItemService and
 * ItemLocal work over SessionStorage, and ItemDataRepository publishes on an EventBus. The tests
 * cover syncing the monitored units, grouping, unit updates reaching a subscriber, a
 * video-settings batch with a failing answer, and when PeriodicWorker keeps its job. JUnit makes a
 * new instance per test, so each test gets its own server and login, and stop ends the server
 * afterwards.
 */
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
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemDataRepositoryTest {

    /**
     * Port 0 lets the system pick a free port, which server.port() reports later.
     */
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
        // Set before login() so the login and every later call go to this server.
        UrlSource.mainApiUrl = "http://127.0.0.1:${server.port()}"
        login()
    }

    @After
    fun stop() = server.stop()

    private fun login() = sessionLocal.initSession(sessionRemote.login("sample-token"), emptyList())

    /**
     * Stores ids as the monitored units, updates the session items and returns the unit ids
     * ItemLocal holds afterwards.
     */
    private fun syncUnits(vararg ids: Long): Set<Long> {
        sessionLocal.updateMonitoringIds(ids.toList(), hosting)
        repository.updateSessionItems(true)
        return itemLocal.allUnits.map { it.id }.toSet()
    }

    @Test
    fun updateSessionItemsAddsAndRemovesUnits() {
        assertEquals(setOf(101L, 102L), syncUnits(101, 102))
        // 101 is dropped and 103 added, so one update both removes and adds.
        assertEquals(setOf(102L, 103L), syncUnits(102, 103))
        // A new session gets the whole list and nothing is removed; the next update removes again
        login()
        assertEquals(setOf(101L, 102L, 103L, 104L), syncUnits(101, 104))
        assertEquals(setOf(101L, 104L), syncUnits(101, 104))
        assertEquals(listOf(101L, 104L), repository.getUnits(hosting).map { it.id })
    }

    @Test
    fun groupedUnits() {
        // The map form ties group 202 to units 103 and 104; the sample data names that group Vans.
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
        // The loop idles Robolectric's main looper every 50 ms, for up to five seconds, so
        // anything posted to it runs while the test waits.
        val end = System.currentTimeMillis() + 5000
        while (updates == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        states.listenEvents(false)
        assertTrue(updates > 0)
        // The update also left a state for unit 101 in the repository.
        assertNotNull(repository.getUnitState(101))
    }

    @Test
    fun videoSettingsAfterAFailedAnswerKeepTheirUnits() {
        // 999 is no unit, so its answer in the batch is an error
        assertEquals(setOf(101L, 102L), repository.getVideoSettings(longArrayOf(999, 101, 102)).keys)
    }

    @Test
    fun jobInItsBlockIsKeptWhenTheJobItReplacedEnds() {
        val worker = PeriodicWorker()
        val gates = List(2) { Semaphore(0) }
        val threads = arrayOfNulls<Thread>(2)
        val runs = AtomicInteger()
        val entered = Semaphore(0)
        // Each run records its thread, signals entered and then waits on its own gate, so the test
        // decides when run 0 and run 1 end.
        val block = {
            val run = runs.getAndIncrement()
            threads[run] = Thread.currentThread()
            entered.release()
            gates[run].acquire()
        }
        // The private field avlEventsJob is read by reflection to compare job identities.
        val currentJob = PeriodicWorker::class.java.getDeclaredField("avlEventsJob").apply { isAccessible = true }
        worker.startRepeatingJob(10_000, block)
        // Waits until the first job's block is running; the 60-second limit keeps a hang from
        // blocking the suite.
        assertTrue(entered.tryAcquire(60, TimeUnit.SECONDS))
        // A new interval while the first block runs starts a second job beside it
        worker.startRepeatingJob(20_000, block)
        assertTrue(entered.tryAcquire(60, TimeUnit.SECONDS))
        val second = currentJob.get(worker)
        // The cancelled first job ends its block and leaves the worker's loop
        gates[0].release()
        val end = System.currentTimeMillis() + 60_000
        // Polls until the first run's thread has no PeriodicWorker frame on its stack; check
        // throws IllegalStateException after 60 seconds.
        while (threads[0]!!.stackTrace.any { it.className.startsWith(PeriodicWorker::class.java.name) }) {
            check(System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
        // The second job is still in its block, so a call with its interval keeps it
        worker.startRepeatingJob(20_000, block)
        // assertSame needs the very same job object, not an equal one.
        assertSame(second, currentJob.get(worker))
        // The job is stopped before its gate opens, so the second block returns into a stopped
        // worker.
        worker.stopJob()
        gates[1].release()
    }
}
