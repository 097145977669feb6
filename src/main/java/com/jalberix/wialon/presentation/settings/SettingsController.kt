/*
 * Builds the settings screen and keeps it in step with the stored settings. onCreateView fills the
 * fixed rows, calls showSettings to load Settings into the field and the widgets, and then sets
 * the listeners. Every change goes through save, which runs one SettingsRepository call and posts
 * SETTINGS_UPDATE. While attached, this controller is subscribed to that event and reloads through
 * showSettings, so the field and subtitles follow saves made here or in the dark mode dialog. The
 * map and active-screen dialogs take their checked state from that field.
 */
package com.jalberix.wialon.presentation.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.jalberix.wialon.App
import com.jalberix.wialon.BuildConfig
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerSettingsBinding
import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.repository.SettingsRepository
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationAnalytics
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationController

/**
 * The settings screen: each row shows the stored value and saves a change at once; every save
 * posts SETTINGS_UPDATE, which MainPresenter and this screen re-read.
 */
class SettingsController : Controller() {

    /**
     * Set in onCreateView; showSettings needs it, and the subscription in onAttach only comes
     * after the view exists.
     */
    private lateinit var binding: ControllerSettingsBinding
    /**
     * The settings loaded last; the dialogs take their first choices from it.
     */
    private lateinit var settings: Settings
    /**
     * The token eventBus.subscribe returns, kept to unsubscribe on detach.
     */
    private var settingsUpdateSubscription = ""

    /**
     * A getter, not cached, so each use needs an attached activity.
     */
    private val component get() = App[activity!!].component

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = ControllerSettingsBinding.inflate(inflater, container, false)
        binding.toolbar.setTitle(R.string.navigation_settings)
        binding.userName.text = component.sessionRepository.getUser()?.name
        // The badge is shown while the session holds an expiration alert date
        val (expirationDate, expirationMessage) = component.sessionRepository.getDateOfExpirationAlert()
        binding.expirationAlertGroup.isVisible = expirationDate != null
        binding.expirationMessage.text = expirationMessage
        binding.version.text = BuildConfig.VERSION_NAME
        // Before the listeners, so showing the values saves nothing
        showSettings()

        binding.mapSettings.setOnClickListener { showMapSettings() }
        binding.configureUnitView.setOnClickListener {
            router.pushController(RouterTransaction.with(UnitCardConfigurationController(UnitCardConfigurationAnalytics.CAME_FROM_SETTINGS_SCREEN)))
        }
        // The listener fires only on a real change of state, so showSettings setting the same
        // value after a save does not save again.
        binding.geofencesAsAddressesSwitch.setOnCheckedChangeListener { _, isChecked ->
            save { saveGeoFencesInsteadLayer(isChecked) }
        }
        binding.darkModeSection.setOnClickListener {
            // The dialog is an overlay: this screen stays under it
            router.pushController(
                RouterTransaction.with(DarkModeSettingsController())
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler())
            )
        }
        binding.activeScreenSection.setOnClickListener {
            AlertDialog.Builder(activity!!)
                .setTitle(R.string.settings_active_screen)
                .setSingleChoiceItems(R.array.block_screen_modes, settings.blockScreenMode) { dialog, mode ->
                    save { saveBlockScreenMode(mode) }
                    dialog.dismiss()
                }
                .show()
        }
        binding.displayNotificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            save { saveIsShowNotificationEventsInHistory(isChecked) }
        }
        binding.feedBack.setOnClickListener {
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${BuildConfig.FEEDBACK_EMAIL}")), null))
        }
        return binding.root
    }

    /**
     * Subscribed only while attached, with the matching unsubscribe in onDetach, so each attach
     * holds one subscription.
     */
    override fun onAttach(view: View) {
        // The dark mode dialog saves while this screen stays attached under it
        settingsUpdateSubscription = component.eventBus.subscribe(Event.SETTINGS_UPDATE, ::showSettings)
    }

    override fun onDetach(view: View) {
        component.eventBus.unsubscribe(settingsUpdateSubscription)
    }

    private fun showSettings() {
        // Also refreshes the settings field that the dialogs read.
        settings = component.settingsRepository.loadSettings()
        binding.geofencesAsAddressesSwitch.isChecked = settings.isUseGeofencesInsteadAddress
        binding.displayNotificationsSwitch.isChecked = settings.isShowNotificationEventsInHistory
        // darkMode and blockScreenMode are indexes into these arrays; for example darkMode 2 shows
        // the third label.
        binding.darkModeSection.setSubtitle(resources!!.getStringArray(R.array.dark_modes)[settings.darkMode])
        binding.activeScreenSection.setSubtitle(resources!!.getStringArray(R.array.block_screen_modes)[settings.blockScreenMode])
    }

    private fun save(saver: SettingsRepository.() -> Unit) {
        // The lambda runs with the repository as receiver, so { saveClustering(true) } calls it
        // directly; the event follows the save, so subscribers read the new value.
        component.settingsRepository.saver()
        component.eventBus.notify(Event.SETTINGS_UPDATE)
    }

    /**
     * The map settings, one check each, in the order of R.array.map_settings.
     */
    private fun showMapSettings() {
        // The order must match both the rows of R.array.map_settings and the which indexes below.
        val checks = with(settings) {
            booleanArrayOf(
                isClustering, isUseIcon, isUseUnitName, isUseDriverName,
                isUseUnitTrace, isShowGeofences, isUseGoogleTraffic, isShowZoomButton
            )
        }
        AlertDialog.Builder(activity!!)
            .setTitle(R.string.settings_map)
            .setMultiChoiceItems(R.array.map_settings, checks) { _, which, isChecked ->
                save {
                    // which is the row index; for example row 2 saves the unit name option, and
                    // row 7, the last, falls into else.
                    when (which) {
                        0 -> saveClustering(isChecked)
                        1 -> saveUseIcon(isChecked)
                        2 -> saveUseName(isChecked)
                        3 -> saveUseDriverName(isChecked)
                        4 -> saveUseUnitTrace(isChecked)
                        5 -> saveGeoFences(isChecked)
                        6 -> saveUseGoogleTraffic(isChecked)
                        else -> saveShowZoomButton(isChecked)
                    }
                }
            }
            .show()
    }
}
