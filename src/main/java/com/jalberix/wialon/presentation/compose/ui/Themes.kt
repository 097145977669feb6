package com.jalberix.wialon.presentation.compose.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember

@Composable
fun WialonTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Picks the palette once per call from the dark-mode flag, which defaults to the system
    // setting.
    AppTheme(
            colors = if (darkTheme) darkColors() else lightColors(),
            content = content
    )
}

/**
 * Provides the app colors through [LocalColors] and wraps the content in a [MaterialTheme].
 */
@Composable
internal fun AppTheme(
        colors: AppColors = AppTheme.colors,
        content: @Composable () -> Unit
) {
    // Explicitly creating a new object here so we don't mutate the initial [colors]
    // provided, and overwrite the values set in it.
    val colorPalette = remember { colors.copy() }
    // Runs on every recomposition so the remembered palette picks up changes to the passed colors
    // without being recreated.
    colorPalette.updateColorsFrom(colors)

    // Custom colors and Material colors are provided together, so both read from the same source.
    CompositionLocalProvider(LocalColors provides colorPalette) {
        MaterialTheme(colors = colors.materialColors, content = content)
    }
}
