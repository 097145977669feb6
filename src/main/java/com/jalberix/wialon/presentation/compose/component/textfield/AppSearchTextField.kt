/*
 * Renders a controlled search box: the caller owns searchQuery and gets every edit through
 * onSearchQueryChange. The field fills the width it is given, and the trailing clear button exists
 * only while there is text.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberix.wialon.presentation.compose.ui.AppTheme

/**
 * Icon-only contents: the search glass and the clear cross, both without content descriptions.
 */
internal val appSearchTextFieldContent2: @Composable () -> Unit = { Icon(Icons.Filled.Search, null) }
internal val appSearchTextFieldContent3: @Composable () -> Unit = { Icon(Icons.Filled.Clear, null) }
/**
 * A change handler that drops every edit.
 */
internal val onSearchQueryChange: (String) -> Unit = {}

/**
 * One-line search field with a search icon; a clear button shows while the query is not empty.
 */
@Composable
fun AppSearchTextField(searchQuery: String, onSearchQueryChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // Clearing sends an empty string to onSearchQueryChange. The text goes blank only when the
    // caller passes the new empty query back, and then trailingIcon turns null and the button
    // disappears. Inside the button, the name refers to the parameter, not to the file's no-op
    // value.
    TextField(
        value = searchQuery,
        onValueChange = onSearchQueryChange,
        modifier = modifier.fillMaxWidth(),
        placeholder = appSearchTextFieldLambda1,
        leadingIcon = appSearchTextFieldLambda2,
        trailingIcon = if (searchQuery.isEmpty()) null else {
            { IconButton({ onSearchQueryChange("") }, content = appSearchTextFieldLambda3) }
        },
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = AppTheme.colors.textDefault,
            backgroundColor = AppTheme.colors.backgroundRow
        )
    )
}
