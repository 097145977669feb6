package com.jalberix.wialon.presentation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerDarkModeSettingsBinding
import com.jalberix.wialon.domain.event.Event

/**
 * The dark mode dialog: light, dark or the system's. OK saves the choice, applies it at once and
 * posts SETTINGS_UPDATE, on which MainPresenter re-applies the screen mode; Cancel or a tap beside
 * the card closes without saving.
 */
class DarkModeSettingsController : Controller() {

    companion object {
        /**
         * The stored dark mode is the index in R.array.dark_modes: 0 system, 1 light, 2 dark, never
         * -1, which MainPresenter takes for "unchanged". Light and dark are MODE_NIGHT_NO and
         * MODE_NIGHT_YES already.
         */
        fun toNightMode(darkMode: Int) =
            if (darkMode == 0) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else darkMode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val binding = ControllerDarkModeSettingsBinding.inflate(inflater, container, false)
        val component = App[container.context].component
        val radioGroup = binding.settingsRadioGroup
        // One button per entry, added in array order, so a button's index equals the stored dark
        // mode.
        resources!!.getStringArray(R.array.dark_modes).forEach {
            radioGroup.addView(RadioButton(container.context).apply { text = it })
        }
        // Button ids are generated, so the stored index is turned into a button through
        // getChildAt.
        radioGroup.check(radioGroup.getChildAt(component.settingsRepository.loadSettings().darkMode).id)

        binding.btnOk.setOnClickListener {
            // Turns the checked button back into its index. A button is checked from the start, so
            // this is never -1.
            val darkMode = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.checkedRadioButtonId))
            component.settingsRepository.saveDarkMode(darkMode)
            router.popController(this)
            // Sent before the night mode is applied, while this screen and the one under it still
            // exist.
            component.eventBus.notify(Event.SETTINGS_UPDATE)
            // Last: a changed night mode recreates the activity
            AppCompatDelegate.setDefaultNightMode(toNightMode(darkMode))
        }
        binding.btnDismiss.setOnClickListener { router.popController(this) }
        binding.dialogWindow.setOnClickListener { router.popController(this) }
        return binding.root
    }
}
