/*
 * Draws one settings-style row with a text label and a switch, optionally framed by a divider
 * above and below. The caller owns the checked state: the row displays it and reports taps. The
 * whole row, not only the switch, is the tap target, so the switch itself is left without a click
 * handler.
 */
package com.jalberix.wialon.presentation.compose.component.switch_

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.jalberix.wialon.presentation.compose.component.divider.AppDivider
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTypography
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenRowHeightNormal

/**
 * The dividers and the row are emitted as siblings with no wrapping container, so the caller's
 * layout places them; `modifier` reaches only the row, not the dividers.
 */
@Composable
fun AppSwitch(
    text: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    topDividerEnabled: Boolean = true,
    bottomDividerEnabled: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)
) {
    // Both flags default to true, so stacking two rows with defaults draws two dividers between
    // them unless one side turns its divider off.
    if (topDividerEnabled) {
        AppDivider()
    }
    Row(
        modifier = modifier
            .background(AppTheme.colors.backgroundRow)
            .fillMaxWidth()
            .height(DimenRowHeightNormal)
            // The switch shows checked as given; a tap only reports the new value to the caller.
            .toggleable(value = checked, onValueChange = onCheckedChange),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // `weight(1f)` gives the label all width the switch does not need, keeping the switch at
        // its own size against the end.
        Text(
            modifier = Modifier
                .padding(start = DimenPaddingLarge)
                .weight(1f),
            text = text,
            color = AppTheme.colors.textDefault,
            textAlign = TextAlign.Start,
            style = WialonTypography.subheading1
        )
        // A null `onCheckedChange` leaves the switch without its own input handling, so a tap on
        // it falls through to the row's `toggleable` and is reported exactly once.
        Switch(
            modifier = Modifier.padding(end = DimenPaddingLarge),
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(
                checkedThumbColor = AppTheme.colors.materialColors.primary,
                checkedTrackColor = AppTheme.colors.materialColors.primary,
                uncheckedThumbColor = AppTheme.colors.textOnPrimary,
                uncheckedTrackColor = AppTheme.colors.textDefault,
            )
        )
    }
    if (bottomDividerEnabled) {
        AppDivider()
    }
}

/**
 * Shows the checked state with both dividers at their defaults.
 */
@Preview
@Composable
fun AppSwitchPreview() {
    AppSwitch(
        text = "Text",
        checked = true,
        onCheckedChange = {}
    )
}
