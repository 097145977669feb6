/*
 * Starts the whole app against the server set up by serveToApp and waits until the monitoring list
 * holds at least four units, which shows the login is done. It then opens the VIDEO menu item and
 * reaches UnitVideoPlaybackController through the router on the controller container. The test
 * drives the unit spinner, the time picker dialog, dateChanged and timeChanged in turn, and each
 * step depends on the interval the one before it left behind. Expected button texts are made with
 * TimeUtils in the session's server time zone, the same zone the test uses to build its times.
 */
package com.jalberix.wialon.presentation.video

import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Conductor
import com.google.android.material.navigation.NavigationView
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.actions.serveToApp
import com.jalberix.wialon.presentation.actions.waitUntil
import com.jalberix.wialon.presentation.model.NavigationMenuItemModel
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.video.unitvideo.playback.TimePickerDialog
import com.jalberix.wialon.presentation.video.unitvideo.playback.UnitVideoPlaybackController
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The VIDEO item of the started app, logged in to the server stand-in with the sample token.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlaybackTest {

    /**
     * The server starts with each test instance and is stopped in stop after each test.
     */
    private val server = serveToApp()

    @After
    fun stop() = server.stop()

    @Test
    fun videoItemShowsVideoUnitsAndPicksTheInterval() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Logged in once the monitoring list shows the units
        waitUntil { (activity.findViewById<RecyclerView>(R.id.unitsRecyclerView)?.adapter?.itemCount ?: 0) >= 4 }
        // This runs the menu item's action as if it had been chosen in the drawer.
        activity.requireViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(NavigationMenuItemModel.VIDEO, 0)
        // Attaching to a container that already has a router returns that router, so its backstack
        // holds the screen the menu item opened.
        val router = Conductor.attachRouter(activity, activity.requireViewById(R.id.controllerContainer), null)
        // single() fails the test if the menu left more than one controller on the backstack.
        val screen = router.backstack.single().controller as UnitVideoPlaybackController
        val view = screen.view!!
        // Only Truck 01 has video parameters with a working status
        waitUntil { view.requireViewById<Spinner>(R.id.unitsSpinner).adapter != null }
        val units = view.requireViewById<Spinner>(R.id.unitsSpinner).adapter
        assertEquals(listOf("Truck 01"), (0 until units.count).map { units.getItem(it) })

        // The end of the interval, picked at 01:30 today
        view.requireViewById<Button>(R.id.toButton).performClick()
        // The picker is pushed onto the same router, so it is the top controller once it opens.
        waitUntil { router.backstack.last().controller is TimePickerDialog<*> }
        val dialog = router.backstack.last().controller
        dialog.view!!.requireViewById<TimePicker>(R.id.timePicker).run { hour = 1; minute = 30 }
        dialog.view!!.requireViewById<View>(R.id.btn_ok).performClick()
        val zone = activity.component.app.sessionRepository.getServerTimeWithZone().timeZone!!
        // The Calendar keeps today's date in the server zone and changes only the hour and the
        // minute. It is formatted the same way the screen formats the button text.
        val end = Calendar.getInstance(zone).apply { set(Calendar.HOUR_OF_DAY, 1); set(Calendar.MINUTE, 30) }.timeInMillis
        assertEquals(TimeUtils.timeFormat(activity, end, zone), view.requireViewById<Button>(R.id.toButton).text.toString())

        // Another day keeps the interval's times
        val from = view.requireViewById<Button>(R.id.fromButton).text.toString()
        // Midnight of the day before, in the server zone.
        val dayBefore = Calendar.getInstance(zone).apply {
            add(Calendar.DAY_OF_MONTH, -1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The date is set by calling the controller directly, without its date dialog.
        screen.dateChanged(dayBefore.timeInMillis)
        assertEquals(TimeUtils.dateFormat(activity, dayBefore.timeInMillis, zone), view.requireViewById<Button>(R.id.dateButton).text.toString())
        // After the date change the start text is unchanged, and the end still reads 01:30.
        assertEquals(listOf(from, TimeUtils.timeFormat(activity, end, zone)), listOf(R.id.fromButton, R.id.toButton).map { view.requireViewById<Button>(it).text.toString() })

        // With a start of 08:15, an end of 08:05 is refused: the end becomes the start
        val start = dayBefore.apply { set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 15) }.timeInMillis
        // The first argument, true, sets the start of the interval, here to 08:15 of the day
        // before.
        screen.timeChanged(true, start)
        view.requireViewById<Button>(R.id.toButton).performClick()
        waitUntil { router.backstack.last().controller is TimePickerDialog<*> }
        router.backstack.last().controller.view!!.run {
            requireViewById<TimePicker>(R.id.timePicker).run { hour = 8; minute = 5 }
            requireViewById<View>(R.id.btn_ok).performClick()
        }
        // The end of 08:05 is before the start of 08:15, so the end button shows the start time.
        assertEquals(TimeUtils.timeFormat(activity, start, zone), view.requireViewById<Button>(R.id.toButton).text.toString())
    }
}
