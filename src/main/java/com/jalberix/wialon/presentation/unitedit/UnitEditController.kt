/*
 * Conductor screen that edits the one unit passed in its args Bundle. It fills the name and
 * rotation fields from the unit, loads icon names through the presenter into a spinner, and on
 * Save sends only the fields that differ from the unit. Coroutines run on the main thread in a
 * scope that the controller owns and cancels in onDestroy, so a late load or save stops with the
 * controller. A successful save pops the screen; a failed one shows a toast and keeps the screen
 * open.
 */
package com.jalberix.wialon.presentation.unitedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.di.component.unitEditPresenter
import com.jalberix.wialon.presentation.model.UnitModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Edits a unit's name, icon (from the icon library) and icon rotation; Save sends what changed and
 * closes the screen.
 */
class UnitEditController(args: Bundle) : Controller(args) {

    /**
     * The unit travels inside the Bundle, so Conductor can recreate the controller from its args
     * alone.
     */
    constructor(unit: UnitModel) : this(Bundle().apply { putParcelable(ARG_UNIT, unit) })

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_unit_edit, container, false)
        val presenter = App[activity!!].component.unitEditPresenter()
        @Suppress("DEPRECATION")
        val unit = args.getParcelable<UnitModel>(ARG_UNIT)!!
        view.requireViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.unit_action_edit)
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { router.popController(this@UnitEditController) }
        }
        val name = view.requireViewById<EditText>(R.id.unitName).apply { setText(unit.name) }
        val rotate = view.requireViewById<Switch>(R.id.rotateIconSwitch).apply { isChecked = unit.isRotateIcon == true }
        val iconSpinner = view.requireViewById<Spinner>(R.id.iconSpinner)
        // Filled in by the icon load below. Until that load finishes, Save sees an empty list,
        // getOrNull gives null, and no icon is sent.
        var icons = emptyList<String>()
        var currentIcon: String? = null
        scope.launch {
            icons = runCatching { presenter.loadIcons() }.getOrDefault(emptyList())
            // Picks the icon whose name follows a slash in the unit's icon URL; for example, a URL
            // ending in /car.png matches the name car.png. If nothing matches, currentIcon stays
            // null and the spinner keeps its first item.
            currentIcon = icons.find { unit.iconUrl?.contains("/$it") == true }
            iconSpinner.adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, icons)
            currentIcon?.let { iconSpinner.setSelection(icons.indexOf(it)) }
        }
        view.requireViewById<Button>(R.id.saveButton).setOnClickListener {
            // Each value is null when unchanged, and the presenter leaves null fields as they are.
            val newName = name.text.toString().takeIf { it != unit.name }
            val newIcon = icons.getOrNull(iconSpinner.selectedItemPosition).takeIf { it != currentIcon }
            val newRotation = rotate.isChecked.takeIf { it != (unit.isRotateIcon == true) }
            scope.launch {
                // Any exception from the save, including a server error, counts as a failure.
                if (runCatching { presenter.save(unit.id, newName, newIcon, newRotation) }.isSuccess) {
                    router.popController(this@UnitEditController)
                } else {
                    Toast.makeText(view.context, R.string.unit_edit_not_saved, Toast.LENGTH_SHORT).show()
                }
            }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        private const val ARG_UNIT = "unit"
    }
}
