/*
 * Shows the current-trip mileage badge on the unit card by passing the mileage icon, the neutral
 * badge background and the caller's text to the shared UnitCardWidget.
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
internal fun MileageInCurrentTripWidget(
    mileageInCurrentTripWithMeasure: String,
    modifier: Modifier = Modifier
) {
    // The caller must supply the value with its unit already attached, as in "0 km". No number
    // formatting or unit conversion happens here; the string only goes through formatTwoFonts
    // before display.
    UnitCardWidget(
        painter = painterResource(UnitCardDrawable.Widget.mileageInCurrentTrip),
        text = mileageInCurrentTripWithMeasure.formatTwoFonts(),
        primaryBackgroundColor = AppTheme.colors.surfaceNeutralBadge,
        modifier = modifier
    )
}

/**
 * Preview for design time only, with a zero reading and the default Modifier.
 */
@Preview
@Composable
fun MileageInCurrentTripWidgetPreview() {
    MileageInCurrentTripWidget(
        mileageInCurrentTripWithMeasure = "0 km"
    )
}
