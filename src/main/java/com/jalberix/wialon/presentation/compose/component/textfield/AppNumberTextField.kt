/*
 * Shows a titled number input: a divider carrying the title above an AppTextField that asks for a
 * numeric keyboard.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType
import com.jalberix.wialon.presentation.compose.component.divider.AppTextDivider

/**
 * A change handler that drops every edit.
 */
internal val onAppNumberChange: (String) -> Unit = {}

@Composable
fun AppNumberTextField(title: String, label: String, value: String, onValueChange: (String) -> Unit) {
    Column {
        AppTextDivider(title)
        // The number type only picks the keyboard, and the text is not filtered, so onValueChange
        // can still get any string.
        AppTextField(value, onValueChange, label = label, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
    }
}
