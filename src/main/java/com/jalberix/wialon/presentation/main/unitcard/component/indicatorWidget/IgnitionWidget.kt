/*
 * Shows ignition state as an icon-only unit card widget. The single ignitionEnabled flag picks
 * three things together: the drawable, the badge background and the icon tint. On gives the
 * success colors, and off gives neutral gray.
 */
package com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.colorGray500
import com.jalberix.wialon.presentation.compose.ui.colorSuccess
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDrawable
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCardWidget

@Composable
fun IgnitionWidget(
    ignitionEnabled: Boolean,
    modifier: Modifier = Modifier
) {
    val icon = painterResource(
        id = if (ignitionEnabled) {
            UnitCardDrawable.Widget.ignitionEnabled
        } else {
            UnitCardDrawable.Widget.ignitionDisabled
        }
    )
    UnitCardWidget(
        painter = icon,
        text = null,
        primaryBackgroundColor = if (ignitionEnabled) {
            AppTheme.colors.surfaceSuccessBadge
        } else {
            AppTheme.colors.surfaceNeutralBadge
        },
        modifier = modifier,
        iconColor = if (ignitionEnabled) {
            colorSuccess
        } else {
            colorGray500
        }
    )
}

@Preview
@Composable
fun IgnitionWidgetPreview() {
    // The preview renders only the enabled state.
    IgnitionWidget(true)
}
