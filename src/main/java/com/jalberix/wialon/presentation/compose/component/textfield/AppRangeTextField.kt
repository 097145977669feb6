/*
 * Lays out a range input. The title divider is on top, with a row below it holding two
 * AppTextFields for the lower and upper values. Each field has its own value, label and change
 * handler, and both use a numeric keyboard.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.jalberix.wialon.presentation.compose.component.divider.AppTextDivider

/**
 * Four change handlers that ignore their input.
 */
internal val onFirstRangeChange: (String) -> Unit = {}
internal val onSecondRangeChange: (String) -> Unit = {}
internal val onFirstDoubleChange: (String) -> Unit = {}
internal val onSecondDoubleChange: (String) -> Unit = {}

/**
 * Two number fields side by side under one title: the lower and upper bound of a range.
 */
@Composable
fun AppRangeTextField(
    value1: String,
    onValue1Change: (String) -> Unit,
    label1: String,
    value2: String,
    onValue2Change: (String) -> Unit,
    label2: String,
    title: String
) {
    // One KeyboardOptions value serves both fields, so they always get the same keyboard.
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)
    Column {
        AppTextDivider(title)
        Row {
            // Equal weights split the row in half, so each field gets the same share of the width
            // whatever its text.
            AppTextField(value1, onValue1Change, Modifier.weight(1f), label = label1, keyboardOptions = number)
            AppTextField(value2, onValue2Change, Modifier.weight(1f), label = label2, keyboardOptions = number)
        }
    }
}
