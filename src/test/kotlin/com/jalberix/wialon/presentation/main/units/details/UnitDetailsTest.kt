package com.jalberix.wialon.presentation.main.units.details

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerSettingsBinding
import com.jalberix.wialon.di.component.notificationRepository
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.settings.SettingsController
import com.jalberix.wialon.presentation.support.views.SlidingUpLayoutWithHeader
import com.jalberix.wialon.presentation.support.views.SwipeViewPager
import com.jalberix.wialon.stubs.server.TrackingServerStub
import com.jalberix.wialon.presentation.actions.stillSample
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The unit details screen of the started app, logged in to the server stand-in with the sample
 * token, opened the way a unit row opens it.
 */
@RunWith(RobolectricTestRunner::class)
class UnitDetailsTest {

    // The clock stands still at 09:00: the truck is driving
    private val server = TrackingServerStub.start(0, stillSample())

    /**
     * Runs at construction, after server is started and before the rule launches MainActivity, so
     * the app finds the server address and token already stored.
     */
    init {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // commit writes synchronously, so the values are in place before the activity reads them.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", "http://127.0.0.1:${server.port()}")
            .putString("token", "sample-token")
            .commit()
        App[context].component.run {
            sessionRepository.login("sample-token")
            itemRepository.updateSessionItems(true)
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = server.stop()

    /**
     * Runs the main looper (and its clock) until condition holds; the app's work runs on other threads.
     */
    private fun waitUntil(condition: () -> Boolean) {
        // A wall-clock limit, since the awaited work runs on real background threads.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Advances the paused main looper by 20 ms so delayed main-thread work runs, then
            // sleeps so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Opens Truck 01 over the monitoring screen, which the app shows once it has logged in; answers
     * the unit screen's root.
     */
    private fun openTruck(): View {
        val activity = rule.activity
        // The unit screen is opened only once the main screen exists.
        waitUntil { activity.findViewById<View>(R.id.mainContentCoordinator) != null }
        activity.component.appNavigator.showUnitInfo(101, "Truck 01", null)
        waitUntil { activity.findViewById<View>(R.id.unitCoordinator) != null }
        return activity.requireViewById(R.id.unitCoordinator)
    }

    /**
     * Waits until the screen has applied the saved tab and panel state (none saved: Info, closed),
     * as the panel leaves the top.
     */
    private fun View.waitForSavedState() = waitUntil {
        (requireViewById<View>(R.id.slidingUpPanel).layoutParams as ViewGroup.MarginLayoutParams).topMargin > 0
    }

    @Test
    fun openingAUnitShowsItsNameAndCard() {
        val screen = openTruck()
        // The card is Compose, so its name is found through the semantics tree; the toolbar
        // carries it too.
        waitUntil { rule.onAllNodesWithText("Truck 01").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Truck 01", screen.requireViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun cardShowsTheBoundDriverAndTheTripMileage() {
        openTruck()
        // The default card: the driver names as subtitle, the current trip's mileage among the indicators
        val tripMileage = SemanticsMatcher("trip mileage") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d[\\d.,]* km")) }
        }
        // The mileage pattern takes a digit, then digits, dots or commas, then " km", e.g. "12.4
        // km" or "1,204 km".
        waitUntil {
            rule.onAllNodesWithText("Anna Weber").fetchSemanticsNodes().isNotEmpty() &&
                rule.onAllNodes(tripMileage).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun infoShowsTheUnitsExtendedInfo() {
        val screen = openTruck()
        val rows = {
            screen.findViewById<LinearLayout>(R.id.infoList)?.children?.map { (it as TextView).text.toString() }?.toList().orEmpty()
        }
        // The device type row shows the list is filled; the other rows are then checked in one go.
        waitUntil { "Device type: Tracker T-920" in rows() }
        assertTrue(rows().containsAll(listOf("Engine hours: 500 h", "vehicle_class: Heavy truck", "Plate: B-JX 101",
            "Anna Weber: +4915100000901")))
        // Matches "Mileage: 10,1" plus any two digits and " km", e.g. "Mileage: 10,150 km".
        assertTrue(rows().any { it.matches(Regex("Mileage: 10,1\\d\\d km")) })
    }

    /**
     * Opens Truck 01's History page and answers the titles of its rows as the list draws them.
     */
    private fun historyTitles(): List<String> {
        // Waits for the saved state first; applied later, it would overwrite the tab selected
        // next.
        val screen = openTruck().apply { waitForSavedState() }
        screen.requireViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil { (screen.findViewById<RecyclerView>(R.id.historyList)?.adapter?.itemCount ?: 0) > 0 }
        val list = screen.requireViewById<RecyclerView>(R.id.historyList)

        // Rows as the list draws them
        val adapter = list.adapter!!
        // Creates and binds one holder per position from the adapter itself, so every row is read
        // whatever the list has laid out.
        val rows = (0 until adapter.itemCount).map { adapter.createViewHolder(list, 0).apply { adapter.bindViewHolder(this, it) }.itemView }
        return rows.map { it.requireViewById<TextView>(R.id.eventTitle).text.toString() }
    }

    @Test
    fun historyListsTheEventsOfTheDayInTimeOrderWithTheNotificationsWhenSet() {
        // The truck's notifications of 08:40 and 09:00 in the store (Room: off the main thread)
        val notifications = rule.activity.component.notificationRepository()
        thread { notifications.loadMessages() }.join()
        // The truck parked from 08:30, drove from 08:40 with the ignition on, and is still driving
        assertEquals(listOf("Parking", "Trip", "Ignition on"), historyTitles())
        // Closes the unit screen so the next historyTitles call opens it afresh.
        rule.activity.onBackPressed()

        // "Notifications in unit history" switched on
        rule.activity.showFullScreen(SettingsController())
        waitUntil { rule.activity.findViewById<View>(R.id.settingsCoordinator) != null }
        // The first call shows no notifications, so this click turns the setting on.
        ControllerSettingsBinding.bind(rule.activity.requireViewById(R.id.settingsCoordinator)).displayNotificationsSwitch.performClick()
        rule.activity.onBackPressed()
        assertEquals(listOf("Parking", "Trip", "Ignition on", "Notification", "Notification"), historyTitles())
    }

    @Test
    fun movingThePanelUpAndBackRestoresTheSavedTab() {
        val screen = openTruck().apply { waitForSavedState() }
        val panel = screen.requireViewById<SlidingUpLayoutWithHeader>(R.id.slidingUpLayout)
        screen.requireViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Each click moves the panel one state up: Closed to Opened, then Opened to FullyOpened.
        screen.requireViewById<View>(R.id.up).performClick()
        waitUntil { panel.state == SlidingUpLayoutWithHeader.State.Opened }
        screen.requireViewById<View>(R.id.up).performClick()
        waitUntil { panel.state == SlidingUpLayoutWithHeader.State.FullyOpened }
        rule.activity.onBackPressed()
        val sessionRepository = App[rule.activity].component.sessionRepository
        // Leaving the screen saves the pair: tab 1 and 2, the value FullyOpened is saved as here.
        waitUntil { sessionRepository.getUnitInfoTab() == Pair(1, 2) }

        // Reopening reads the pair back: History tab and fully opened panel.
        val again = openTruck()
        waitUntil {
            again.requireViewById<SwipeViewPager>(R.id.viewPager).currentItem == 1 &&
                again.requireViewById<SlidingUpLayoutWithHeader>(R.id.slidingUpLayout).state == SlidingUpLayoutWithHeader.State.FullyOpened
        }
    }
}
