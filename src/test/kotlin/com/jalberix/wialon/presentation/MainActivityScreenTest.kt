/*
 * Builds MainActivity under Robolectric and checks two things. The first is how initScreenMode
 * sets the window's keep-screen-on flag and AppCompat's process-wide night mode. The second is
 * which navigation menu items exist. A new activity is created as a field for each test.
 */
package com.jalberix.wialon.presentation

import android.content.Context
import android.os.BatteryManager
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.navigation.NavigationView
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.model.NavigationMenuItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityScreenTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Read from the window's current attributes on each access, so every assertion sees the state
     * left by the latest initScreenMode.
     */
    private val keepsScreenOn
        get() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun screenModeSetsKeepScreenOnAndNightMode() {
        activity.initScreenMode(MainPresenter.AUTO_LOCK_DISABLED, AppCompatDelegate.MODE_NIGHT_YES)
        assertEquals(true, keepsScreenOn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A darkMode of -1 leaves the night mode that was set before unchanged, as the next
        // assertion shows.
        activity.initScreenMode(MainPresenter.AUTO_LOCK_ENABLED, -1)
        assertEquals(false, keepsScreenOn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // In the charging mode the screen stays on while charging
        shadowOf(activity.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIsCharging(true)
        // The charging state has to be set on the shadow BatteryManager before this call, because
        // with AUTO_LOCK_DISABLED_ON_CHARGING the flag follows that state.
        activity.initScreenMode(MainPresenter.AUTO_LOCK_DISABLED_ON_CHARGING, -1)
        assertEquals(true, keepsScreenOn)
    }

    @Test
    fun disabledFeaturesHaveNoMenuItem() {
        // Items are looked up by the ids in NavigationMenuItemModel. A missing item returns null
        // rather than throwing.
        val menu = activity.requireViewById<NavigationView>(R.id.navigationView).menu
        assertNotNull(menu.findItem(NavigationMenuItemModel.MAP))
        assertNotNull(menu.findItem(NavigationMenuItemModel.SETTINGS))
        // Reports are off in Features, the custom item has no build value
        assertNull(menu.findItem(NavigationMenuItemModel.REPORTS))
        assertNull(menu.findItem(NavigationMenuItemModel.CUSTOM_MENU))
    }
}
