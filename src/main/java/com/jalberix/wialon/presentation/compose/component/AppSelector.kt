/*
 * Renders a tappable single-line selection row that shows a tinted check mark when selected, with
 * a divider underneath. The caller owns the selection state and must pass a new selected value to
 * move the check mark. The outer column takes the background and the click, so a tap anywhere
 * calls onSelect.
 */
package com.jalberix.wialon.presentation.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalberix.wialon.presentation.compose.component.divider.AppDivider
import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerHorizontal
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.compose.ui.DimenTextNormal

@Composable
fun AppSelector(
        text: String,
        selected: Boolean,
        modifier: Modifier = Modifier,
        onSelect: () -> Unit
) {
    // Background and click are chained after the caller's modifier, so any padding the caller adds
    // lies outside the shaded, clickable area.
    Column(
        modifier
            .background(AppTheme.colors.backgroundRow)
            .clickable { onSelect() }
    ) {
        Row(
            Modifier
                .height(70.dp)
                .padding(start = DimenPaddingLarge, end = DimenPaddingLarge),
            verticalAlignment = Alignment.CenterVertically) {

            // Weight 1f gives the text all width left after the spacer and icon; longer text is
            // cut to one line with an ellipsis.
            Text(
                text,
                Modifier.weight(1f),
                color = AppTheme.colors.textDefault,
                fontSize = DimenTextNormal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            AppSpacerHorizontal(width = DimenSpaceSmall)

            // The spacer is kept when unselected, so only the icon's width changes.
            if(selected) {
                Image(Icons.Filled.Done, "", colorFilter = ColorFilter.tint(AppTheme.colors.actionPrimary))
            }
        }
        // The divider sits inside the clickable column, below the 70 dp row.
        AppDivider()
    }
}

@Preview
@Composable
fun AppSelectorPreview() {
    // The trailing lambda is onSelect and does nothing here.
    AppSelector(text = "Text", selected = true) {

    }
}
