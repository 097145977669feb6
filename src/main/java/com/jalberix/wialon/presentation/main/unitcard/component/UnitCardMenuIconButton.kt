/*
 * Shows the unit card's menu drawable as a fixed-size image that runs onClick when tapped, holding
 * no state of its own.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDrawable

@Composable
fun UnitCardMenuIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Clickable is chained after size, so the tappable area matches the menuIconSize bounds.
    Image(
        painter = painterResource(UnitCardDrawable.menu),
        contentDescription = null,
        modifier = modifier
            .size(UnitCardDimen.menuIconSize)
            .clickable { onClick() }
    )
}
