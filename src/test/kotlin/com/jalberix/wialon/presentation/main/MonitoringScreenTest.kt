package com.jalberix.wialon.presentation.main

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.actions.serveToApp
import com.jalberix.wialon.presentation.actions.stillSample
import com.jalberix.wialon.presentation.actions.texts
import com.jalberix.wialon.presentation.main.units.UnitDiffUtilCallback
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.views.SearchView
import android.content.DialogInterface
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import java.io.File
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.widget.Toolbar
import com.jalberix.wialon.presentation.support.Swipeable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The monitoring screen of the started app, logged in to the server stand-in with the sample token.
 */
@RunWith(RobolectricTestRunner::class)
class MonitoringScreenTest {

    private var server = serveToApp()

    @After
    fun stop() = server.stop()

    /**
     * Each call builds a new activity taken through create, start and resume.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs the main looper until condition holds; the app's work runs on other threads.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // Fails with "timed out" after 30 seconds instead of hanging.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Results posted to the main thread are delivered only when the looper runs; the sleep
            // gives the other threads time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Ids of the unit rows shown (the promo row has a negative id).
     */
    private fun MainActivity.shownUnitIds(): List<Long> {
        // Empty until the list and its adapter exist, so waitUntil can poll from the start.
        val adapter = findViewById<RecyclerView>(R.id.unitsRecyclerView)?.adapter ?: return emptyList()
        return (0 until adapter.itemCount).map { adapter.getItemId(it) }.filter { it >= 0 }
    }

    @Test
    fun listShowsMonitoredUnits() {
        val activity = start()
        waitUntil { activity.shownUnitIds().size == 4 }
        // Truck 01, Truck 02, Van 01, Van 02 in natural order
        assertEquals(listOf(101L, 102L, 103L, 104L), activity.shownUnitIds())
        // The account's resource has a unit report template, so each unit's menu offers a report
        val app = activity.component.app
        assertTrue(app.itemRepository.getUnits(app.sessionRepository.isHostingMonitoringMode()).all { it.hasReportTemplates })
    }

    @Test
    fun searchNarrowsShownRows() {
        val activity = start()
        waitUntil { activity.shownUnitIds().size == 4 }
        // "van" is expected to match Van 01 and Van 02 despite their capital letter.
        activity.requireViewById<SearchView>(R.id.searchView).setText("van")
        waitUntil { activity.shownUnitIds().size == 2 }
        assertEquals(listOf(103L, 104L), activity.shownUnitIds())
    }

    @Test
    fun swipeWithSearchRemovesSwipedUnit() {
        val activity = start()
        waitUntil { activity.shownUnitIds().size == 4 }
        activity.requireViewById<SearchView>(R.id.searchView).setText("van")
        waitUntil { activity.shownUnitIds() == listOf(103L, 104L) }
        // Van 02 is the second shown row: the swipe callback hands its position to the adapter
        (activity.requireViewById<RecyclerView>(R.id.unitsRecyclerView).adapter as Swipeable).swipe(1)
        // With the search cleared, Van 02 must be gone from the full list, not only from the
        // filtered rows.
        activity.requireViewById<SearchView>(R.id.searchView).setText("")
        waitUntil { activity.shownUnitIds() == listOf(101L, 102L, 103L) }
    }

    @Test
    fun renamedUnitWithNoDataIsDrawnAgain() {
        // No last message: the row shows only the name and the icon
        val unit = UnitModel(id = 104, name = "Van 02")
        // Compares the old row at index 0 with the new row at index 0.
        val diff = UnitDiffUtilCallback(ApplicationProvider.getApplicationContext(), listOf(unit), listOf(unit.copy(name = "Van 2")))
        assertFalse(diff.areContentsTheSame(0, 0))
    }

    @Test
    fun uncheckingUnitInMonitoringListRemovesItFromUnitsTab() {
        val activity = start()
        waitUntil { activity.shownUnitIds().size == 4 }
        activity.component.appNavigator.changeVisibility(true)
        val list = { activity.findViewById<ListView>(R.id.contentVisibilityList) }
        // One row per monitored unit.
        waitUntil { (list()?.adapter?.count ?: 0) == 4 }
        // The second row is Truck 02, which must leave the units tab.
        list()!!.setItemChecked(1, false)
        // The toolbar's first item applies the choice.
        activity.requireViewById<Toolbar>(R.id.contentVisibilityToolbar).menu.run { performIdentifierAction(getItem(0).itemId, 0) }
        waitUntil { activity.shownUnitIds() == listOf(101L, 103L, 104L) }
    }

    @Test
    fun addInNewUnitsDialogAddsThem() {
        // The account monitors the trucks; the server lists Van 01 as a new unit
        server.stop()
        server = serveToApp(File.createTempFile("new-units", ".json").apply {
            // String.replace leaves the text unchanged when a pattern is absent, so both patterns
            // must match the sample file exactly.
            writeText(File("stubs/server/sample-data.json").readText()
                .replace("\"m_monu\": \"[101,102,103,104]\"", "\"m_monu\": \"[101,102]\"")
                .replace("\"mon_units_update_m\": \"\"", "\"mon_units_update_m\": \"[103]\""))
            deleteOnExit()
        }.toPath())
        val activity = start()
        // The new-units dialog appears on its own once the app starts.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.shownUnitIds() == listOf(101L, 102L, 103L) }
    }

    @Test
    fun switchingTabsRemembersTab() {
        val first = start()
        waitUntil { first.findViewById<TabLayout>(R.id.tabLayout) != null }
        first.requireViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Waits until the choice is stored
        waitUntil { !first.component.app.sessionRepository.isUnitsMonitoringMode() }

        // A new activity must open on the tab stored by the first one.
        val second = start()
        waitUntil { second.findViewById<TabLayout>(R.id.tabLayout)?.selectedTabPosition == 1 }
        second.requireViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // Back on the units tab, all four units are shown again.
        waitUntil { second.shownUnitIds().size == 4 }
    }

    @Test
    // Tall enough that all four cards are laid out: the default screen holds only two
    @Config(qualifiers = "w360dp-h1200dp")
    fun geofencesInsteadOfAddressShowZoneElseAddress() {
        // commit() writes at once, so the setting is stored before the activity reads it.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putBoolean("geofences_instead_address", true).commit()
        val activity = start()
        // Texts of the first laid-out card containing the name; empty while none is shown, so
        // waitUntil keeps polling.
        val card = { name: String ->
            activity.findViewById<RecyclerView>(R.id.unitsRecyclerView)?.let { list ->
                (0 until list.childCount).map { texts(list.getChildAt(it)) }.firstOrNull { name in it }
            }.orEmpty()
        }
        // Van 01 is parked inside "Office"; Truck 01 drives outside every geofence
        waitUntil { "Office" in card("Van 01") && card("Truck 01").any { it.endsWith(", Berlin") } }
    }

    @Test
    fun groupsTabWithoutGroupsShowsItsStateWhenOpened() {
        // The stand-in's clock stands still: after the first poll no UNIT_UPDATE comes
        server.stop()
        server = serveToApp(stillSample())
        var updates = 0
        // Subscribed before start so that no early update is missed.
        App[ApplicationProvider.getApplicationContext()].component.eventBus.subscribe(Event.UNIT_UPDATE) { updates++ }
        val activity = start()
        // One from the units' session update, one from the poll that brings their positions
        waitUntil { activity.shownUnitIds().size == 4 && updates >= 2 }
        activity.requireViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil { activity.findViewById<View>(R.id.noGroupsHint)?.visibility == View.VISIBLE }
        // On the groups tab the search hint is for groups.
        assertEquals("Search among groups", activity.requireViewById<SearchView>(R.id.searchView).hint.toString())
    }
}
