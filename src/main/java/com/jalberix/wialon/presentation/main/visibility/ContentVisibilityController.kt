/*
 * Shows every unit, or every group, of the account as a multiple-choice list checked by the stored
 * monitoring list; the tab flag in args chooses which. load reads both lists on the IO dispatcher
 * in the activity's lifecycle scope and fills the list only if the view still exists. save reads
 * the checks back by row index and sends them with the same flag. On success it posts
 * OnUpdateMonitoringList and closes the screen. save relies on items and the list rows sharing one
 * order.
 */
package com.jalberix.wialon.presentation.main.visibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.entities.SimpleUnit
import com.jalberix.wialon.presentation.ControllerEvent
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.mapper.convertToContentVisibilityItems
import com.jalberix.wialon.presentation.mapper.convertToUnitIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits the monitoring list: every unit (or group) of the account with a check for being
 * monitored. Save stores the checks and tells the lists to reload.
 */
class ContentVisibilityController(args: Bundle) : Controller(args) {

    /**
     * The flag is kept in args, so a recreated controller reads the same tab.
     */
    constructor(isUnitTab: Boolean) : this(bundleOf(IS_UNIT_TAB to isUnitTab))

    /**
     * Posted after the monitoring list is saved.
     */
    object OnUpdateMonitoringList : ControllerEvent

    private val isUnitTab get() = args.getBoolean(IS_UNIT_TAB)
    /**
     * The cast is unchecked, so this is read only while the controller is attached to a
     * MainActivity.
     */
    private val component get() = (activity as MainActivity).component
    private var items = emptyList<ContentVisibilityItem>()
    private lateinit var listView: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_content_visibility, container, false)
        ViewCompat.requireViewById<Toolbar>(view, R.id.contentVisibilityToolbar).run {
            setNavigationOnClickListener { router.popController(this@ContentVisibilityController) }
            menu.add(R.string.save_monitoring_list).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener { save(); true }
        }
        listView = ViewCompat.requireViewById(view, R.id.contentVisibilityList)
        // Runs on every view creation, so a rebuilt view shows the stored checks again.
        load()
        return view
    }

    /**
     * Runs in the activity's scope, not the controller's, so it can finish after this view is
     * gone; the view check below covers that.
     */
    private fun load() = (activity as AppCompatActivity).lifecycleScope.launch {
        val session = component.app.sessionRepository
        val itemRepository = component.app.itemRepository
        val (all, monitored) = withContext(Dispatchers.IO) {
            val isHosting = session.isHostingMonitoringMode()
            if (isUnitTab) {
                itemRepository.searchUnits() to session.getMonitoringUnitIds(isHosting, true)
            } else {
                // Groups become SimpleUnit values, so both tabs build their rows the same way.
                itemRepository.searchGroups().map { SimpleUnit(it.id, it.name, it.iconUrl) } to
                        session.getMonitoringGroupsIds(isHosting)
            }
        }
        // The view may have been destroyed during the read; then nothing is drawn.
        if (view == null) return@launch
        items = all.convertToContentVisibilityItems()
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_multiple_choice, items.map { it.name })
        // Row i is checked when the id of item i is among the monitored ids.
        items.forEachIndexed { i, item -> listView.setItemChecked(i, item.id in monitored) }
    }

    private fun save() {
        // Maps every item, checked or not, to its check state for convertToUnitIds.
        val checks = items.withIndex().associate { (i, item) -> item to listView.isItemChecked(i) }
        // A failed update leaves the screen open with the checks as the user set them.
        component.updateContentVisibility.params(checks.convertToUnitIds(), isUnitTab).execute { result ->
            result.either({}, {
                (activity as? MainActivity)?.controllerEventManager?.post(OnUpdateMonitoringList)
                router.popController(this)
            })
        }
    }

    private companion object {
        const val IS_UNIT_TAB = "isUnitTab"
    }
}
