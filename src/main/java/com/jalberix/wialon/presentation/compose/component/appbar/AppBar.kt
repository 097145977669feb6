/*
 * Draws the screen's top bar in the app palette: the title in the default text color, a back arrow
 * that calls navigationIconOnClick, and the bar's background and elevation taken from the theme.
 */
package com.jalberix.wialon.presentation.compose.component.appbar

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenAppBarElevation

/**
 * Top bar with a title and a back arrow.
 */
@Composable
fun AppBar(title: String, navigationIconOnClick: () -> Unit) {
    TopAppBar(
        title = { Text(title, color = AppTheme.colors.textDefault) },
        navigationIcon = {
            IconButton(onClick = navigationIconOnClick) {
                // The arrow is tinted with the theme's default icon color and given no content
                // description.
                Icon(Icons.Filled.ArrowBack, null, tint = AppTheme.colors.iconDefault)
            }
        },
        backgroundColor = AppTheme.colors.backgroundAppBar,
        elevation = DimenAppBarElevation
    )
}
