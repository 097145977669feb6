package com.jalberix.wialon.presentation.main.groups

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.commands.CommandsListController
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The groups list in the started app, logged in to the server stand-in with both of its groups
 * (Trucks 201: units 101, 102; Vans 202: units 103, 104) in the monitoring list.
 */
@RunWith(RobolectricTestRunner::class)
class GroupsListTest {

    private val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))

    private val component = App[ApplicationProvider.getApplicationContext()].component

    init {
        component.app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", server.url()).commit()
        component.sessionRepository.login("sample-token")
        component.sessionRepository.updateMonitoringIds(mapOf(201L to listOf(101L, 102L), 202L to listOf(103L, 104L)), false)
    }

    @After
    fun stop() {
        component.itemStateRepository.listenEvents(false)
        server.stop()
    }

    /** A screen to push over the list, so that its view is destroyed. */
    class BlankController : Controller() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?) =
            View(container.context)
    }

    private fun showGroups(): Pair<MainActivity, GroupsController> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The app opens the monitoring screen on start; its units list updates the session first
        waitUntil { (activity.findViewById<RecyclerView>(R.id.unitsRecyclerView)?.adapter?.itemCount ?: 0) >= 4 }
        val groups = GroupsController()
        activity.showFullScreen(groups)
        groups.activate()
        return activity to groups
    }

    /** What the monitoring screen does when the list's view is shown. */
    private fun GroupsController.activate() {
        waitUntil { view != null }
        update(true)
    }

    /**
     * Runs the main looper (and its clock) until condition holds; the app's work runs on other threads.
     */
    private fun waitUntil(condition: () -> Boolean) {
        // Gives up after 20 seconds.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Unlike a plain idle, this also moves the looper's clock 20 ms, so delayed tasks run
            // as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Throws while the controller has no view.
     */
    private val GroupsController.recyclerView get() = view!!.requireViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Ids of the rows shown: groups and the units of expanded groups (the promo row has a negative id).
     */
    private fun GroupsController.shownIds(): List<Long> {
        val adapter = view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter ?: return emptyList()
        return (0 until adapter.itemCount).map { adapter.getItemId(it) }.filter { it >= 0 }
    }

    /**
     * Only rows currently laid out have a view holder.
     */
    private fun GroupsController.row(id: Long) = recyclerView.findViewHolderForItemId(id).itemView

    /** Drags the row to the left over the whole list width, as a finger would. */
    private fun RecyclerView.swipeLeft(row: View) {
        // The row's vertical centre, kept for every event.
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        // Ten points from nine tenths of the width down to zero; for a width of 1000: 900, 800, …
        // 0.
        val xs = (9 downTo 0).map { width * it / 10f }
        xs.forEachIndexed { i, x ->
            val action = when (i) {
                // First point down, last point up, moves between, each 10 ms after the one before.
                0 -> MotionEvent.ACTION_DOWN
                xs.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
        }
    }

    @Test
    fun expandingGroupShowsItsUnits() {
        val (_, groups) = showGroups()
        waitUntil { groups.shownIds() == listOf(201L, 202L) }
        groups.row(201).performClick()
        // A click on a group expands it; its units follow it, before the next group.
        waitUntil { groups.shownIds() == listOf(201L, 101L, 102L, 202L) }
    }

    @Test
    fun swipingGroupRemovesItFromMonitoring() {
        val (_, groups) = showGroups()
        waitUntil { groups.shownIds() == listOf(201L, 202L) }
        groups.recyclerView.swipeLeft(groups.row(201))
        // The stored monitoring list changes first; the shown rows follow.
        waitUntil { component.sessionRepository.getMonitoringGroupsIds(false) == listOf(202L) }
        waitUntil { groups.shownIds() == listOf(202L) }
    }

    @Test
    fun unitUpdateRefreshesListAfterComingBack() {
        val (activity, groups) = showGroups()
        waitUntil { groups.shownIds() == listOf(201L, 202L) }
        activity.showFullScreen(BlankController())
        waitUntil { groups.view == null }
        // Back pops the blank screen and the list's view is created again.
        activity.onBackPressed()
        groups.activate()
        // Lets the reload on return finish
        val settled = System.currentTimeMillis() + 2_000
        // Runs the looper for two seconds so the reload on return cannot overwrite the update
        // below.
        waitUntil { System.currentTimeMillis() > settled }

        // Drops group 201 from monitoring; only the event below tells the list to refresh.
        component.sessionRepository.updateMonitoringIds(mapOf(202L to listOf(103L, 104L)), false)
        component.eventBus.notify(Event.UNIT_UPDATE)
        waitUntil { groups.shownIds() == listOf(202L) }
    }

    @Test
    fun groupMenuSendsCommandToItsUnits() {
        val (activity, groups) = showGroups()
        waitUntil { groups.shownIds() == listOf(201L, 202L) }
        // Shown, the trucks load their commands; the list shows the group's on its next refresh
        groups.row(201).performClick()
        // Each call opens the group's popup, dismisses it and returns its menu, so the item's
        // visibility can be polled.
        val menu = {
            groups.row(201).requireViewById<View>(R.id.moreButton).performClick()
            ShadowPopupMenu.getLatestPopupMenu().also { it.dismiss() }.menu
        }
        waitUntil { menu().findItem(R.id.itemSendCommand).isVisible }
        menu().performIdentifierAction(R.id.itemSendCommand, 0)
        // Used to reach the router that holds the commands screen pushed by the menu item.
        val router = Conductor.attachRouter(activity, activity.requireViewById(R.id.controllerContainer), null)
        val commands = router.backstack.last().controller as CommandsListController
        // The group's two commands.
        waitUntil { commands.view?.findViewById<ListView>(R.id.commandsList)?.adapter?.count == 2 }
    }
}
