/*
 * Wraps a Material TextField with a label and an optional helper message in a column. The caller's
 * modifier sizes the column and the field fills its width. The message below takes the critical
 * color when isError is set.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenTextExtraSmall
import com.jalberix.wialon.presentation.compose.ui.colorTextCritical

/**
 * A composable content that shows an empty field whose edits are dropped.
 */
internal val appTextFieldContent1: @Composable () -> Unit = { AppTextField("", onAppTextChange) }
internal val onAppTextChange: (String) -> Unit = {}

/**
 * Labelled text field with a helper message below it; the message turns critical on error.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    lineCount: Int = 1,
    singleLine: Boolean = true,
    isError: Boolean = false,
    enabled: Boolean = true,
    label: String = "",
    message: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // The modifier goes on the column, so a weight or padding from the parent applies to the field
    // and the message together.
    Column(modifier) {
        // maxLines follows singleLine, and lineCount matters only when singleLine is false. For
        // example, lineCount 4 with singleLine false lets the field grow to 4 lines, while the
        // default singleLine true caps it at 1.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(label) },
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            maxLines = if (singleLine) 1 else lineCount
        )
        // An empty message adds no text and no space below the field.
        if (message.isNotEmpty()) {
            Text(
                message,
                Modifier.padding(horizontal = DimenPaddingLarge),
                color = if (isError) colorTextCritical else AppTheme.colors.textSecondary,
                fontSize = DimenTextExtraSmall
            )
        }
    }
}
