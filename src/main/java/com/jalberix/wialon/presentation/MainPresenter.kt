/*
 * Presenter for the main screen that turns settings, power, connectivity and update-availability
 * callbacks into view commands and analytics events. Settings are loaded in onStart and again on
 * each SETTINGS_UPDATE event while a view is attached. The loaded block-screen mode is cached so
 * that later power callbacks can decide whether to toggle keep-screen-on. Dark mode is cached as
 * well, so the view only gets a real value when it changes. Update-dialog callbacks either store a
 * skipped version or open the store, and each then posts an analytics event.
 */
package com.jalberix.wialon.presentation

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.SaveVersionCodeToSkip
import com.jalberix.wialon.domain.interactor.ShouldShowAppUpdateDialog
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

class MainPresenter @Inject constructor(
    private val eventObservable: EventObservable,
    private val subscriber: EventSubscriber,
    private val loadSettings: LoadSettings,
    private val shouldShowAppUpdateDialog: ShouldShowAppUpdateDialog,
    private val saveVersionCodeToSkip: SaveVersionCodeToSkip,
    private val analyticsPostEvent: AnalyticsPostEvent
) : MvpBasePresenter<MainContract.ContractView>(), MainContract.Presenter {

    /**
     * Settings.blockScreenMode is compared only against AUTO_LOCK_DISABLED_ON_CHARGING here, so
     * the other two values make both power callbacks do nothing.
     */
    companion object {
        const val AUTO_LOCK_DISABLED_ON_CHARGING = 0
        const val AUTO_LOCK_DISABLED = 1
        const val AUTO_LOCK_ENABLED = 2
    }

    /**
     * Holds the id returned by subscribe; an empty string means no subscription is active.
     */
    private var subscriberBlockScreenSettingChanged = ""
    /**
     * Defaults to the charging mode, so power events that arrive before settings load still toggle
     * keep-screen-on.
     */
    private var currentBlockScreenMode = AUTO_LOCK_DISABLED_ON_CHARGING
    /**
     * Starts at -1 so that the first successful load always differs from it and sends the loaded
     * dark mode.
     */
    private var currentDarkMode = -1

    override fun onConnectivityRestored() {
        eventObservable.notify(Event.CONNECTIVITY_RESTORED)
    }

    override fun attachView(view: MainContract.ContractView) {
        super.attachView(view)
        // Subscribe only once while attached; detachView unsubscribes and clears the id.
        if (subscriberBlockScreenSettingChanged.isEmpty()) {
            subscriberBlockScreenSettingChanged = subscriber.subscribe(
                Event.SETTINGS_UPDATE
            ) {
                applyBlockScreenAndDarkModeSetting()
            }
        }
    }

    override fun detachView() {
        super.detachView()
        subscriber.unsubscribe(subscriberBlockScreenSettingChanged)
        subscriberBlockScreenSettingChanged = ""
    }

    override fun onStart() {
        applyBlockScreenAndDarkModeSetting()
    }

    private fun applyBlockScreenAndDarkModeSetting() {
        // The empty left branch ignores load failures, which leaves both cached modes and the view
        // unchanged.
        loadSettings.execute(
            either = {
                it.either({ }, ::onLoadSettingsSuccess)
            }
        )
    }

    private fun onLoadSettingsSuccess(settings: Settings) {
        currentBlockScreenMode = settings.blockScreenMode
        // -1 tells the view that the dark mode has not changed
        var darkMode = -1
        // Example: if the cache holds 1 and the loaded value is 1, the view gets -1; if the loaded
        // value is 2, the cache becomes 2 and the view gets 2. The block-screen mode is sent on
        // every load.
        if (currentDarkMode != settings.darkMode) {
            currentDarkMode = settings.darkMode
            darkMode = currentDarkMode
        }

        ifViewAttached {
            it.initScreenMode(currentBlockScreenMode, darkMode)
        }
    }

    override fun postAnalyticsEvent(name: String) {
        analyticsPostEvent.params(AnalyticsEvent(name = name)).execute { }
    }

    override fun onPowerConnected() {
        if (currentBlockScreenMode == AUTO_LOCK_DISABLED_ON_CHARGING) {
            ifViewAttached {
                it.enableKeepScreenOn()
            }
        }
    }

    override fun onPowerDisconnected() {
        if (currentBlockScreenMode == AUTO_LOCK_DISABLED_ON_CHARGING) {
            ifViewAttached {
                it.disableKeepScreenOn()
            }
        }
    }

    override fun onShowUpdateDialogLaterClicked() {
        analyticsPostEvent
            .params(
                AnalyticsEvent(
                    name = "New_version",
                    category = "New_version",
                    action = "Next_time"
                )
            )
            .execute { }
    }

    override fun onSkipThisVersionClicked(availableVersionCode: Int) {
        saveVersionCodeToSkip.setVersionCodeToSkip(availableVersionCode)
        analyticsPostEvent
            .params(
                AnalyticsEvent(
                    name = "New_version",
                    category = "New_version",
                    action = "Skip"
                )
            )
            .execute { }
    }

    override fun onUpdateAppClicked() {
        // Both the store launch and its analytics event happen only when a view is attached;
        // otherwise the click has no effect.
        ifViewAttached {
            it.showPlayStore()
            analyticsPostEvent
                .params(
                    AnalyticsEvent(
                        name = "New_version",
                        category = "New_version",
                        action = "Update"
                    )
                )
                .execute { }
        }
    }

    override fun onAppUpdateAvailable(availableVersionCode: Int) {
        // getLong returns a Long, which is narrowed to Int for the comparison.
        val versionCodeToIgnore =
            Firebase.remoteConfig.getLong("android_version_code_to_ignore_update_notification").toInt()
        // Example: if the remote value is 57 and 57 is available, no dialog is shown; if 58 is
        // available, shouldShowAppUpdateDialog decides.
        if (availableVersionCode != versionCodeToIgnore
            && shouldShowAppUpdateDialog.shouldShowAppUpdateDialog(availableVersionCode)
        ) {
            ifViewAttached {
                it.showUpdateDialog(availableVersionCode)
            }
        }
    }
}
