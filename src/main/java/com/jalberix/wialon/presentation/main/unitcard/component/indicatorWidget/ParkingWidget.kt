/*
 * Shows an icon-only parking badge on the unit card, using a blue decorative background instead of
 * the neutral background of the value badges.
 */
package com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.colorGray900Alpha6
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDrawable
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCardWidget

@Composable
internal fun ParkingWidget(modifier: Modifier = Modifier) {
    // Text is null, so no value is shown. This call also sets borderColor and iconColor, which the
    // value badges leave at UnitCardWidget's defaults, giving a white border and a gray-tinted
    // icon.
    UnitCardWidget(
        painter = painterResource(UnitCardDrawable.Widget.parking),
        text = null,
        primaryBackgroundColor = AppTheme.colors.decorativeBlue,
        modifier = modifier,
        borderColor = Color.White,
        iconColor = colorGray900Alpha6
    )
}

@Preview
@Composable
fun ParkingWidgetPreview() {
    ParkingWidget()
}
