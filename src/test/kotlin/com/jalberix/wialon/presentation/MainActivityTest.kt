/*
 * Starts the full MainActivity under Robolectric with the app's real component. It covers a plain
 * launch, the in-app update dialog with a FakeAppUpdateManager, and the notifications screen fed
 * by a local tracking server through serveToApp. The Compose rule starts no activity of its own.
 * It is used only for rule.waitUntil and for searching the Compose semantics tree of the activity
 * the test built.
 */
package com.jalberix.wialon.presentation

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bluelinelabs.conductor.Conductor
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.actions.serveToApp
import com.jalberix.wialon.presentation.actions.waitUntil
import com.jalberix.wialon.presentation.model.NavigationMenuItemModel
import com.jalberix.wialon.presentation.notifications.NotificationsController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun startsAndShowsItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(App[activity].component)
        assertEquals("Tracker", activity.supportActionBar!!.title)
    }

    @Test
    fun offersAnUpdateUntilItsVersionIsSkipped() {
        val app = App[ApplicationProvider.getApplicationContext()]
        // The fake manager is installed before the activity is built, so the activity's update
        // check finds version 5000 available.
        app.component.appUpdateManager = FakeAppUpdateManager(app).apply { setUpdateAvailable(5000) }
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling lets the update answer arrive and the dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button skips this version, as the second start confirms.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        first.pause().stop().destroy()

        // The next start offers nothing for the skipped version
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // getShownDialogs counts every dialog shown during the test, so 1 means the second
        // activity showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun notificationsItemShowsTheServersMessages() {
        val server = serveToApp()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Waits until the unit list holds at least four items, so the server's data has loaded
            // before navigating.
            waitUntil { (activity.findViewById<RecyclerView>(R.id.unitsRecyclerView)?.adapter?.itemCount ?: 0) >= 4 }
            activity.requireViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(NavigationMenuItemModel.NOTIFICATIONS, 0)
            // Attaching to the same container gives back the activity's existing router, so its
            // backstack shows what the menu action pushed.
            val router = Conductor.attachRouter(activity, activity.requireViewById(R.id.controllerContainer), null)
            assertTrue(router.backstack.single().controller is NotificationsController)
            rule.waitUntil(15_000) { rule.onAllNodesWithText("Truck 01 exceeded 55 km/h").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // The server is stopped even when an assertion or wait fails.
            server.stop()
        }
    }
}
