/*
 * Checks NotificationStorage on a Room database: rows under two first values are inserted, one set
 * of rows is trimmed, and each set is read back.
 */
package com.jalberix.wialon.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.data.repository.notification.NotificationMessageData
import com.jalberix.wialon.local.AppDatabase
import com.jalberix.wialon.local.notifications.NotificationStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class NotificationStorageTest {

    @Test
    fun messagesAreStoredLimitedAndRead() {
        val database = AppDatabase.create(ApplicationProvider.getApplicationContext<Context>())
        val storage = NotificationStorage(database.notificationMessageDao())
        // Room refuses queries on the main thread.
        Executors.newSingleThreadExecutor().submit {
            storage.insertNotificationMessages((1L..3L).map { NotificationMessageData(1, 42, "speed", "text $it", it * 100, it) })
            storage.insertNotificationMessage(NotificationMessageData(2, 42, "other user", "text", 500, 1))

            // Of the rows under 1 and 42, with times 100, 200 and 300, the two newest remain and
            // are read back newest first; the row under 2 is untouched.
            storage.limitNotificationsRows(2, 1, 42)

            assertEquals(listOf(300L, 200L), storage.getAllNotificationMessages(1, 42).map { it.time })
            assertEquals(1, storage.getAllNotificationMessages(2, 42).size)
        }.get()
        database.close()
    }
}
