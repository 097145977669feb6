/*
 * Shows a label styled as a section divider: small, medium-weight text in the theme's secondary
 * color, padded by DimenPaddingLarge horizontally and DimenPaddingNormal vertically.
 */
package com.jalberix.wialon.presentation.compose.component.divider

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingNormal
import com.jalberix.wialon.presentation.compose.ui.DimenTextSmall

@Composable
fun AppTextDivider(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.padding(
            PaddingValues(
                horizontal = DimenPaddingLarge,
                vertical = DimenPaddingNormal,
            ),
        ),
        color = AppTheme.colors.textSecondary,
        fontSize = DimenTextSmall,
        fontWeight = FontWeight.Medium,
    )
}
