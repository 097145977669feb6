/*
 * Shows how long the unit has been moving or parked as a unit-card badge. It turns a raw
 * millisecond count into display text with formatDuration, then hands that text, the duration icon
 * and the neutral badge background to the shared UnitCardWidget.
 */
package com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDrawable
import com.jalberix.wialon.presentation.main.unitcard.formatDuration
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCardWidget

@Composable
internal fun MotionAndParkingDurationWidget(
    motionAndParkingDurationInMs: Long,
    modifier: Modifier = Modifier
) {
    // formatDuration needs a Context, and LocalContext can only be read during composition, so it
    // is captured here rather than inside the formatter.
    val context = LocalContext.current
    UnitCardWidget(
        painter = painterResource(UnitCardDrawable.Widget.motionAndParkingDuration),
        text = formatDuration(motionAndParkingDurationInMs, context),
        primaryBackgroundColor = AppTheme.colors.surfaceNeutralBadge,
        modifier = modifier
    )
}

@Preview
@Composable
fun MotionAndParkingDurationWidgetPreview() {
    // 34577543 ms is about 9 h 36 min 17.5 s, so the preview shows a multi-hour duration rather
    // than a short one.
    MotionAndParkingDurationWidget(
        motionAndParkingDurationInMs = 34577543
    )
}
