/*
 * Defines the app's fixed sizes as top-level dp and sp values, shared across layouts for corners,
 * elevation, text, padding, spacing, dividers, rows and icons. The five spacing values equal the
 * first five padding values.
 */
package com.jalberix.wialon.presentation.compose.ui

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val DimenCornerSize = 2.dp
val DimenElevation = 3.dp
val DimenAppBarElevation = 4.dp

// Text sizes
val DimenTextExtraSmall = 12.sp
val DimenTextSmall = 14.sp
val DimenTextNormal = 16.sp

// Padding dimensions
val DimenPaddingExtraSmall = 2.dp
val DimenPaddingSmall = 4.dp
val DimenPaddingNormal = 8.dp
val DimenPaddingLarge = 16.dp
val DimenPaddingExtraLarge = 24.dp
val DimenPadding7Dp = 7.dp
val DimenPadding12Dp = 12.dp

// Space dimensions (same values as padding)
val DimenSpaceExtraSmall = 2.dp
val DimenSpaceSmall = 4.dp
val DimenSpaceNormal = 8.dp
val DimenSpaceLarge = 16.dp
val DimenSpaceExtraLarge = 24.dp

val DimenDividerHeight = 1.dp
val DimenRowHeightNormal = 56.dp
val DimenDefaultIconCellHeight = 48.dp
/**
 * At 45dp, the icon image is 3dp smaller than the 48dp icon cell.
 */
val DimenDefaultIconImageSize = 45.dp
val DimenButtonCornerSize = DimenCornerSize
val DimenItemInListHeight = 56.dp
