/*
 * Shows when the current motion or parking state began as a unit-card badge. The caller's
 * preformatted string goes through formatTwoFonts and is handed to the shared UnitCardWidget with
 * the start-time icon and the neutral badge background.
 */
package com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDrawable
import com.jalberix.wialon.presentation.main.unitcard.formatTwoFonts
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCardWidget

@Composable
internal fun MotionAndParkingStartTimeWidget(
    motionAndParkingStartTime: String,
    modifier: Modifier = Modifier
) {
    // The start time reaches this point already formatted as text, so any date or locale handling
    // belongs to the caller.
    UnitCardWidget(
        painter = painterResource(UnitCardDrawable.Widget.motionAndParkingStartTime),
        text = motionAndParkingStartTime.formatTwoFonts(),
        primaryBackgroundColor = AppTheme.colors.surfaceNeutralBadge,
        modifier = modifier
    )
}

@Preview
@Composable
fun MotionAndParkingStartTimeWidgetPreview() {
    // Preview with a short day-and-month label.
    MotionAndParkingStartTimeWidget(
        motionAndParkingStartTime = "1 apr."
    )
}
