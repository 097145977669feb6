/*
 * Drives MainPresenter through its start, power and update callbacks, and records every view call
 * as a string so each test compares one ordered list. Settings come from a Proxy that answers
 * every SettingsRepository call with the current settings field. Reassigning that field and
 * posting SETTINGS_UPDATE on the shared bus therefore changes what the next load returns. Loads
 * finish off the main thread, so awaitCalls pumps the main looper until the expected number of
 * calls has arrived.
 */
package com.jalberix.wialon.presentation

import android.os.Looper
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventBus
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.SaveVersionCodeToSkip
import com.jalberix.wialon.domain.interactor.ShouldShowAppUpdateDialog
import com.jalberix.wialon.domain.repository.AnalyticsRepository
import com.jalberix.wialon.domain.repository.AppUpdateRepository
import com.jalberix.wialon.domain.repository.SettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * MainPresenter with fake repositories and a view that records what it is told.
 */
@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {

    /**
     * Tests reassign this field, and the proxy reads it again on every call.
     */
    private var settings = settings(blockScreenMode = MainPresenter.AUTO_LOCK_DISABLED, darkMode = 2)
    private val bus = EventBus()
    private val updates = object : AppUpdateRepository {
        // Holds the skipped version code, which stays 0 until onSkipThisVersionClicked stores one.
        var skipped = 0
        override fun getVersionCodeToSkip() = skipped
        override fun setVersionCodeToSkip(versionCode: Int) { skipped = versionCode }
    }
    private val analytics = object : AnalyticsRepository {
        override fun postEvent(event: AnalyticsEvent) {}
        override fun trackScreen(screenName: String) {}
    }
    private val settingsRepository = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(SettingsRepository::class.java)
    ) { _, _, _ -> settings } as SettingsRepository
    /**
     * The same bus is passed for both of the first two parameters, so events the test posts reach
     * the presenter's subscription.
     */
    private val presenter = MainPresenter(
        bus, bus, LoadSettings(settingsRepository), ShouldShowAppUpdateDialog(updates),
        SaveVersionCodeToSkip(updates), AnalyticsPostEvent(analytics)
    )
    private val view = RecordingView().also { presenter.attachView(it) }

    @Test
    fun screenModeFollowsSettingsAndTheirUpdates() {
        presenter.onStart()
        awaitCalls(1)
        // The view receives the stored blockScreenMode and darkMode as they are.
        assertEquals(listOf("mode 1 2"), view.calls)

        // A re-attached view still gets the updates
        presenter.detachView()
        presenter.attachView(view)
        settings = settings(blockScreenMode = MainPresenter.AUTO_LOCK_ENABLED, darkMode = 1)
        bus.notify(Event.SETTINGS_UPDATE)
        awaitCalls(2)
        settings = settings(blockScreenMode = MainPresenter.AUTO_LOCK_DISABLED_ON_CHARGING, darkMode = 1)
        bus.notify(Event.SETTINGS_UPDATE)
        awaitCalls(3)
        // After the re-attach, both updates still reach the view. The repeated darkMode 1 arrives
        // as -1, which the activity treats as leaving the night mode alone.
        assertEquals(listOf("mode 1 2", "mode 2 1", "mode 0 -1"), view.calls)
    }

    @Test
    fun powerSwitchesKeepScreenOnOnlyInTheChargingMode() {
        settings = settings(blockScreenMode = MainPresenter.AUTO_LOCK_DISABLED_ON_CHARGING, darkMode = 1)
        presenter.onStart()
        awaitCalls(1)
        // In the charging mode, each power event reaches the view as on or off.
        presenter.onPowerConnected()
        presenter.onPowerDisconnected()
        settings = settings(blockScreenMode = MainPresenter.AUTO_LOCK_ENABLED, darkMode = 1)
        bus.notify(Event.SETTINGS_UPDATE)
        // Four calls are expected: the first mode, on, off, and the mode from the settings update.
        awaitCalls(4)
        // Under AUTO_LOCK_ENABLED this power connection adds nothing, as the final list shows.
        presenter.onPowerConnected()
        assertEquals(listOf("mode 0 1", "on", "off", "mode 2 -1"), view.calls)
    }

    @Test
    fun aSkippedVersionIsNotOfferedAgain() {
        presenter.onAppUpdateAvailable(5000)
        presenter.onSkipThisVersionClicked(5000)
        // A skipped version is not offered again, but a different one still is.
        presenter.onAppUpdateAvailable(5000)
        presenter.onAppUpdateAvailable(5001)
        assertEquals(listOf("update 5000", "update 5001"), view.calls)
        assertEquals(5000, updates.skipped)
    }

    // Runs the main looper until the view has been called count times (the settings load on IO)
    private fun awaitCalls(count: Int) {
        // Waits about two seconds at most. On timeout it returns quietly, and the next assertion
        // shows the calls that are missing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.calls.size >= count) return
            Thread.sleep(10)
        }
    }

    /**
     * Only blockScreenMode and darkMode vary, and every other constructor argument is fixed.
     */
    private fun settings(blockScreenMode: Int, darkMode: Int) = Settings(
        0, "", 0, false, false, false, false, false, false, false, false, false, 0,
        blockScreenMode, false, "", false, false, darkMode
    )

    /**
     * Each override appends one short string, so calls keeps both the order and the arguments of
     * what the presenter told the view.
     */
    private class RecordingView : MainContract.ContractView {
        val calls = mutableListOf<String>()
        override fun initScreenMode(blockScreenMode: Int, darkMode: Int) { calls += "mode $blockScreenMode $darkMode" }
        override fun enableKeepScreenOn() { calls += "on" }
        override fun disableKeepScreenOn() { calls += "off" }
        override fun showPlayStore() { calls += "store" }
        override fun showUpdateDialog(availableVersionCode: Int) { calls += "update $availableVersionCode" }
    }
}
