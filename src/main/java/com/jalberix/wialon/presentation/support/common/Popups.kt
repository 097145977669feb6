/*
 * Builds popup menus and a yes/no dialog from resources. Each menu inflates its XML, hides the
 * items that the caller's flags turn off, passes clicks to the caller's lambda, and shows itself
 * anchored to the receiver view.
 */
package com.jalberix.wialon.presentation.support.common

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import com.jalberix.wialon.R

/**
 * The unit actions menu under this view; actions the unit cannot do are left out.
 */
fun View.showUnitInfoActions(
    hasCommands: Boolean,
    hasReports: Boolean,
    hasPosition: Boolean,
    onClick: (MenuItem) -> Boolean
) = PopupMenu(context, this).run {
    inflate(R.menu.unit_info_actions)
    menu.findItem(R.id.itemSendCommand).isVisible = hasCommands
    menu.findItem(R.id.itemMakeReport).isVisible = hasReports
    menu.findItem(R.id.copyCoordinates).isVisible = hasPosition
    // Copying coordinates and opening navigation apps both need a known position, so one flag
    // controls both items.
    menu.findItem(R.id.itemNavigationApps).isVisible = hasPosition
    // The lambda's Boolean result tells PopupMenu whether the click was handled.
    setOnMenuItemClickListener(onClick)
    show()
}

/**
 * The actions menu of a unit group under this view.
 */
fun View.showUnitGroupActions(
    showCommands: Boolean,
    showShare: Boolean,
    showReport: Boolean,
    onClick: (MenuItem) -> Boolean
) = PopupMenu(context, this).run {
    inflate(R.menu.unit_group_actions)
    menu.findItem(R.id.itemSendCommand).isVisible = showCommands
    menu.findItem(R.id.itemShareLocation).isVisible = showShare
    menu.findItem(R.id.itemMakeReport).isVisible = showReport
    setOnMenuItemClickListener(onClick)
    show()
}

/**
 * Each button runs its callback and then dismisses the dialog. Closing the dialog any other way,
 * such as with back, calls neither callback.
 */
fun Activity.showYesNoDialog(title: String, onYes: () -> Unit, onNo: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setPositiveButton(android.R.string.yes) { _, _ -> onYes() }
        .setNegativeButton(android.R.string.no) { _, _ -> onNo() }
        .show()
}
