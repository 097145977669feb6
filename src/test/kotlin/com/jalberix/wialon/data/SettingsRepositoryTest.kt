/*
 * Saves five display settings through SettingsDataRepository and reads them back through a second
 * repository built on fresh storages.
 */
package com.jalberix.wialon.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.data.repository.settings.SettingsDataRepository
import com.jalberix.wialon.local.application.AppSettingsStorage
import com.jalberix.wialon.local.session.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun savedSettingsAreReadBack() {
        val repository = SettingsDataRepository(SessionStorage(context), AppSettingsStorage(context))
        repository.saveGeoFencesInsteadLayer(true)
        repository.saveShowZoomButton(false)
        repository.saveClustering(false)
        // Layer 2 and dark mode 1 are expected back as the same numbers, with no mapping between
        // save and load.
        repository.saveMapLayer(2)
        repository.saveDarkMode(1)

        // New storages on the same context, so the values must have reached the preferences rather
        // than fields of the first repository.
        val settings = SettingsDataRepository(SessionStorage(context), AppSettingsStorage(context)).loadSettings()
        assertTrue(settings.isUseGeofencesInsteadAddress)
        assertFalse(settings.isShowZoomButton)
        assertFalse(settings.isClustering)
        assertEquals(2, settings.currentMapLayer)
        assertEquals(1, settings.darkMode)
        // Both stores read the one show-zoom-button value.
        assertFalse(AppSettingsStorage(context).getShowZoomButton())
    }
}
