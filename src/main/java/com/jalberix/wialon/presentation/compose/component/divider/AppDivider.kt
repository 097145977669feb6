/*
 * Draws a full-width horizontal line as an empty Spacer with a height of DimenDividerHeight and
 * the theme's borderDivider color; the preview wraps it in WialonTheme so that AppTheme.colors
 * resolves.
 */
package com.jalberix.wialon.presentation.compose.component.divider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.compose.ui.DimenDividerHeight

@Composable
fun AppDivider(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so any padding it adds narrows the filled, colored area.
    Spacer(
        modifier
            .fillMaxWidth()
            .height(DimenDividerHeight)
            .background(AppTheme.colors.borderDivider),
    )
}

@Preview
@Composable
fun AppDividerPreview() {
    WialonTheme {
        AppDivider()
    }
}
