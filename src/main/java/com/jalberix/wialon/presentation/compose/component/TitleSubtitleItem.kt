/*
 * Draws one tappable list row with a title over a subtitle on the left and a chevron icon on the
 * right, followed by a thin full-width divider. A tap anywhere in the row calls the caller's
 * callback with true. A preview renders the row with sample text, and a second composable just
 * calls that preview.
 */
package com.jalberix.wialon.presentation.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTypography
import com.jalberix.wialon.presentation.compose.ui.DimenDividerHeight
import com.jalberix.wialon.presentation.compose.ui.DimenPadding7Dp
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenRowHeightNormal

/**
 * Emits two sibling elements, the row and the divider, so they stack only when the caller places
 * this inside a vertical layout such as a Column.
 */
@Composable
fun TitleSubtitleItem(title: String, subtitle: String, onClick: (Boolean) -> Unit) {
    // SpaceBetween pushes the text column to the start and the chevron to the end, inside a fixed
    // row height.
    Row(
        modifier = Modifier
            .background(AppTheme.colors.backgroundRow)
            .fillMaxWidth()
            .height(DimenRowHeightNormal)
            .clickable {
                // This code always passes true, never false.
                onClick.invoke(true)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.backgroundRow)
                .padding(horizontal = DimenPaddingLarge, vertical = DimenPadding7Dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // The text is only as wide as its content, so center alignment shows only when the
            // text wraps onto several lines.
            Text(
                title,
                color = AppTheme.colors.textDefault,
                textAlign = TextAlign.Center,
                style = WialonTypography.subheading1
            )
            Text(
                subtitle,
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = WialonTypography.caption2
            )
        }
        Row(
            modifier = Modifier
                .padding(end = DimenPaddingLarge),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the chevron as decorative for accessibility
            // services.
            Image(
                painter = painterResource(id = R.drawable.ic_baseline_chevron_right_24dp),
                contentDescription = null,
            )
        }
    }
    // The divider sits outside the clickable row, so tapping it does not call onClick.
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(DimenDividerHeight)
            .background(AppTheme.colors.borderDivider)
    )
}

@Preview
@Composable
fun TitleSubtitleItemPreview() {
    TitleSubtitleItem(
        title = "Title",
        subtitle = "Subtitle",
        onClick = { }
    )
}

@Composable
fun AppItemPreview() = TitleSubtitleItemPreview()
