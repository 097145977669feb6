/*
 * Tests the settings screen and its dark mode dialog in a small host activity that has a Conductor
 * router, so the full app does not need to start. Each test first calls open, which replaces the
 * router's root and runs the main looper until the controller's view is attached. The helpers then
 * bind the view bindings to views found by id in the activity. The dark mode test checks two
 * things after each choice: the process-wide AppCompatDelegate night mode and the value the
 * settings repository loads. The switch test changes a switch, swaps in another controller, and
 * then opens a new settings screen to check the switch.
 */
package com.jalberix.wialon.presentation.settings

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerDarkModeSettingsBinding
import com.jalberix.wialon.databinding.ControllerSettingsBinding
import com.jalberix.wialon.presentation.customtab.CustomController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The settings screen and the dark mode dialog, hosted in a plain activity with a Conductor router.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsControllerTest {

    /**
     * The theme is set before super.onCreate so that the activity's views are inflated with the
     * app theme. The FrameLayout made here is both the content view and the container the router
     * is attached to.
     */
    class HostActivity : AppCompatActivity() {
        lateinit var router: Router

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            router = Conductor.attachRouter(this, FrameLayout(this).also(::setContentView), savedInstanceState)
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity.
     * setup() takes that activity through create, start and resume before any test code runs.
     */
    private val activityController = Robolectric.buildActivity(HostActivity::class.java).setup()
    private val activity get() = activityController.get()
    /**
     * This is a getter, so each read looks up the repository again through the activity's App
     * component.
     */
    private val settingsRepository get() = App[activity].component.settingsRepository

    /**
     * setRoot discards the whole backstack and puts the given controller in its place. Idling the
     * main looper lets the transaction finish, so requireViewById finds the new views afterwards.
     */
    private fun open(controller: Controller) {
        activity.router.setRoot(RouterTransaction.with(controller))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openSettings(): ControllerSettingsBinding {
        open(SettingsController())
        return ControllerSettingsBinding.bind(activity.requireViewById<View>(R.id.settingsCoordinator))
    }

    /**
     * index is a child position in the dialog's radio group. It is chosen by a click before OK
     * confirms the dialog, and the final idle lets the dialog close and apply the choice.
     */
    private fun chooseDarkMode(index: Int) {
        ControllerSettingsBinding.bind(activity.requireViewById<View>(R.id.settingsCoordinator)).darkModeSection.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ControllerDarkModeSettingsBinding.bind(activity.requireViewById<View>(R.id.dialog_window))
        dialog.settingsRadioGroup.getChildAt(index).performClick()
        dialog.btnOk.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun darkModeDialogSavesAndAppliesTheMode() {
        openSettings()
        // The third option (index 2) gives MODE_NIGHT_YES, and 2 is what the repository stores for
        // it.
        chooseDarkMode(2)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(2, settingsRepository.loadSettings().darkMode)
        // "System" is saved as 0: MODE_NIGHT_FOLLOW_SYSTEM is -1, "unchanged" to MainPresenter
        chooseDarkMode(0)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(0, settingsRepository.loadSettings().darkMode)
    }

    @Test
    fun switchSurvivesLeavingAndReopening() {
        val switch = openSettings().displayNotificationsSwitch
        // The starting state is read, not assumed, so the test holds whichever way the switch was
        // stored.
        val wasChecked = switch.isChecked
        switch.performClick()
        // Leaves for the custom web tab
        open(CustomController())
        // A new SettingsController and a new view are made here, so the expected state cannot come
        // from the discarded view.
        assertEquals(!wasChecked, openSettings().displayNotificationsSwitch.isChecked)
    }
}
