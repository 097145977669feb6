/*
 * Holds shared unit-card sizes: dp for icons, corners and widget height, and sp for text, while
 * unitIconSize is a plain Int.
 */
package com.jalberix.wialon.presentation.main.unitcard

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object UnitCardDimen {
    val unitIconSize = 35
    val menuIconSize = 25.dp
    val cornerSize = 4.dp
    val widgetHeight = 25.dp
    val textExtraSmall = 12.sp
    val textSmall = 13.sp
}
