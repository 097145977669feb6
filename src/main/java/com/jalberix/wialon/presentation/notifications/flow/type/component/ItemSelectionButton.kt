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
    // The error flag both locks the button and shows the cant_be_empty text.
    AppSelectionButton(
        title = title,
        value = valueText,
        isLocked = error,
        errorText = stringResource(id = R.string.cant_be_empty),
        isError = error,
        withBorder = true,
        onButtonClick = { onSelectItems() }
    )
}
