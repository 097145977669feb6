/*
 * Exercises NotificationDataRepository against a real Room database from AppDatabase and a
 * tracking server started by TrackingServerStub with the clock held by stillSample. The fields are
 * built fresh for each test instance. The repository combines SessionStorage, NotificationStorage
 * over the database's DAO, and a NotificationService over one ApiClient. Every test body goes
 * through background, which points UrlSource and the saved server_url at the server, logs in, and
 * then runs the body on a worker thread. tearDown closes the database and stops the server after
 * each test.
 */
package com.jalberix.wialon.data.notification

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.data.EnterpriseException
import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.repository.notification.NotificationDataRepository
import com.jalberix.wialon.data.repository.notification.NotificationMessageData
import com.jalberix.wialon.local.AppDatabase
import com.jalberix.wialon.local.notifications.NotificationStorage
import com.jalberix.wialon.local.session.SessionStorage
import com.jalberix.wialon.presentation.actions.stillSample
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.batch.BatchApi
import com.jalberix.wialon.remote.api.notifications.NotificationApiImpl
import com.jalberix.wialon.remote.api.notifications.NotificationService
import com.jalberix.wialon.remote.session.SessionService
import com.jalberix.wialon.stubs.server.TrackingServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class NotificationDataRepositoryTest {

    // The clock stands still at 09:00
    private val server = TrackingServerStub.start(0, stillSample())
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val database = AppDatabase.create(context)
    private val session = SessionStorage(context)
    private val storage = NotificationStorage(database.notificationMessageDao())
    private val client = ApiClient()
    private val remote = NotificationService(NotificationApiImpl(client), BatchApi(client), UrlSource)
    /**
     * The repository shares session and storage with the tests, so rows inserted through storage
     * and ids read from session are the very ones it reads and trims.
     */
    private val repository = NotificationDataRepository(session, storage, remote)

    /**
     * Login has to happen before block runs, because block reads session values such as the user
     * id, server hash and sid. get() rethrows anything block throws, wrapped in an
     * ExecutionException, so a failed assertion still fails the test.
     */
    private fun <T> background(block: () -> T): T {
        UrlSource.mainApiUrl = server.url()
        context.getSharedPreferences(SessionStorage.SETTINGS, 0).edit().putString("server_url", server.url()).commit()
        // The session is initialised from the login answer, with an empty list as its second
        // argument.
        session.initSession(SessionService(client, UrlSource).login("sample-token"), emptyList())
        // Room refuses queries on the main thread.
        return Executors.newSingleThreadExecutor().submit(block).get()
    }

    @After
    fun tearDown() {
        database.close()
        server.stop()
    }

    @Test
    fun messagesAreStoredNewestFirstWithinTheRowLimit() = background {
        // Fills the table exactly to ROWS_LIMIT with rows whose times run from 1 to ROWS_LIMIT, so
        // any new message has to push the oldest rows out.
        val old = (1L..NotificationDataRepository.ROWS_LIMIT).map {
            NotificationMessageData(session.getUserId(), session.getServerUrlHash(), "old", "old $it", it, 101)
        }
        storage.insertNotificationMessages(old)

        repository.loadMessages()
        // The second load must add no copies of the two server messages. Copies would push out
        // more old rows and repeat texts among the first three.
        repository.loadMessages()

        val messages = repository.getMessages()
        assertEquals(NotificationDataRepository.ROWS_LIMIT, messages.size)
        // At the stand-in's start time two messages have arrived; the oldest stored rows made room.
        assertEquals(listOf("Truck 01 exceeded 61 km/h", "Truck 01 exceeded 55 km/h", "old 100"), messages.take(3).map { it.text })
        // Two new messages push out the rows timed 1 and 2, so the row timed 3 is now the oldest.
        assertEquals(3L, messages.last().time)
    }

    @Test
    fun switchingANotificationOffReachesTheServer() = background {
        val speeding = repository.loadTemplates().first { it.name == "Speeding" }
        // Bit 1 of flags is the enabled state that the test toggles, and it starts set for
        // Speeding.
        assertEquals(1, speeding.flags!! and 1)

        repository.setEnabled(speeding, false)
        // The server answers a switch of a notification it doesn't have with an error
        assertThrows(EnterpriseException::class.java) { repository.setEnabled(speeding.copy(id = 999), true) }

        // The earlier switch-off still holds on the server after the failing call for id 999.
        assertEquals(0, repository.loadTemplates().first { it.name == "Speeding" }.flags!! and 1)
    }

    @Test
    fun aCreatedNotificationIsListedByTheServer() = background {
        val depot = repository.loadTemplates().first { it.name == "Depot entry" }

        // Creates the notification through the remote service directly, copying Depot entry with
        // id 0 and a new name. The repository then reads it back from the server.
        remote.create(depot.copy(id = 0, name = "Low fuel"), "en", 0, session.sid)

        val created = repository.loadTemplates().single { it.name == "Low fuel" }
        // The server gave the new notification id 3, and it keeps the copied trigger.
        assertEquals(3L, created.id)
        assertEquals(depot.trigger, created.trigger)
    }
}
