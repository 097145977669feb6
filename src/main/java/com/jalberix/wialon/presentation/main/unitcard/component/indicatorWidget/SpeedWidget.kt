/*
 * Renders a speed indicator card: the caller's preformatted speed string goes through
 * formatTwoFonts with white for both colors, then appears with the speed icon on a decorative
 * green background with a dark translucent badge. The preview renders it with a zero-speed sample.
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
import com.jalberix.wialon.presentation.main.unitcard.formatTwoFonts
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCardWidget

@Composable
fun SpeedWidget(
    speedWithMeasure: String,
    modifier: Modifier = Modifier
) {
    val painter = painterResource(id = UnitCardDrawable.Widget.speed)
    // SpeedWidget does not parse or check the text; any string, even one without a unit, goes to
    // formatTwoFonts as given.
    val label = speedWithMeasure.formatTwoFonts(Color.White, Color.White)

    val background = AppTheme.colors.decorativeGreen
    val badgeBackground = colorGray900Alpha6

    UnitCardWidget(
        painter = painter,
        text = label,
        iconColor = Color.White,
        modifier = modifier,
        primaryBackgroundColor = background,
        secondaryBackgroundColor = badgeBackground
    )
}

@Preview(showBackground = true)
@Composable
fun SpeedWidgetPreview() {
    SpeedWidget("0 km/h")
}
