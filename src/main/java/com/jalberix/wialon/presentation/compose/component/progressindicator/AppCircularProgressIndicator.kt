/*
 * Shows a full-screen overlay tinted with the theme's light overlay colour, with a progress
 * spinner centred on it, and a preview that renders it under the app theme.
 */
package com.jalberix.wialon.presentation.compose.component.progressindicator

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTheme

@Composable
fun AppCircularProgressIndicator(
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, then the box is stretched to the whole space its
    // parent allows.
    Box(
        modifier = modifier.fillMaxSize()
            .background(AppTheme.colors.overlayDefaultLight)
            .clickable(false) {},
        contentAlignment = Alignment.Center
    ) {
        // No progress value is passed, so the spinner is indeterminate.
        CircularProgressIndicator()
    }
}

@Preview
@Composable
fun AppCircularProgressIndicatorPreview() {
    WialonTheme {
        AppCircularProgressIndicator()
    }
}
