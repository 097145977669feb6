/*
 * Checks that an EventBus subscriber runs only for the event it subscribed to and stops after
 * unsubscribe. Delivery happens only once the main looper is idled, so each count is checked after
 * idle().
 */
package com.jalberix.wialon.domain

import android.app.Application
import android.os.Looper
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusTest {

    @Test
    fun subscribeNotifyUnsubscribe() {
        val bus = EventBus()
        var calls = 0
        val id = bus.subscribe(Event.UNIT_UPDATE) { calls++ }

        // SETTINGS_UPDATE must not reach a subscriber of UNIT_UPDATE, so calls counts only the
        // second notify.
        bus.notify(Event.SETTINGS_UPDATE)
        bus.notify(Event.UNIT_UPDATE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)

        bus.unsubscribe(id)
        bus.notify(Event.UNIT_UPDATE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)
    }
}
