package com.jalberix.wialon.presentation.notifications.flow.type.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.jalberix.wialon.presentation.compose.component.button.AppSelectionButton
import com.jalberix.wialon.R

@Composable
fun ItemSelectionButton(
    title: String,
    itemNames: List<String>,
    error: Boolean,
    onSelectItems: () -> Unit
) {
    // Up to two names are listed, more are shown as a count
    val valueText: String = if (itemNames.isEmpty()) {
        // With no names the prompt text is shown.
        stringResource(id = R.string.select_items)
    } else {
        // For example, two names give "a, b" while three give the selected_items text followed by
        // " 3".
        if (itemNames.size < 3) {
            itemNames.joinToString(separator = ", ")
        } else {
            stringResource(id = R.string.selected_items) + " " + itemNames.size
        }
    }
    // The error flag shows the critical colours and the cant_be_empty text; the button stays
    // enabled so the items can still be chosen.
    AppSelectionButton(
        title = title,
        subtitle = valueText,
        messageVisible = error,
        message = stringResource(id = R.string.cant_be_empty),
        error = error,
        showTopDivider = true,
        onClick = { onSelectItems() }
    )
}
