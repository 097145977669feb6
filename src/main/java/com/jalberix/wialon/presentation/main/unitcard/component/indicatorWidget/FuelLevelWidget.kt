/*
 * Shows a unit's fuel level as a card widget with the fuel icon on the neutral badge background.
 * The incoming text is restyled by formatTwoFonts before display.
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
fun FuelLevelWidget(
    fuelLevelWithMeasure: String,
    modifier: Modifier = Modifier
) {
    UnitCardWidget(
        painter = painterResource(UnitCardDrawable.Widget.fuelLevel),
        text = fuelLevelWithMeasure.formatTwoFonts(),
        primaryBackgroundColor = AppTheme.colors.surfaceNeutralBadge,
        modifier = modifier
    )
}

@Preview()
@Composable
fun FuelLevelWidgetPreview() {
    // The preview sample passes a value and a unit separated by a space, the shape formatTwoFonts
    // receives.
    FuelLevelWidget(fuelLevelWithMeasure = "0 l")
}
