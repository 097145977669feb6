/*
 * Defines the app's color palettes: a light and a dark AppColors, each pairing Material colors
 * with named app roles. A few fixed colors are kept outside the palette. LocalColors hands a
 * palette down the composition and falls back to the light one when no provider sets it.
 */
package com.jalberix.wialon.presentation.compose.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Primitive colors without a palette token
val colorTextCritical = Color(0xFFD32F2F)
/**
 * Holds the same value as the critical text color, so critical icons and text always match.
 */
val colorIconCritical = colorTextCritical
val colorSuccess = Color(0xFF2E7D32)
val colorGray500 = Color(0xFF9E9E9E)
/**
 * Color takes 0xAARRGGBB, so the leading 0x0F is an alpha of 15/255, about 6 percent, as the name
 * says.
 */
val colorGray900Alpha6 = Color(0x0F212121)

/**
 * A static local: providing a different palette recomposes the whole subtree below the provider,
 * not only the composables that read it.
 */
val LocalColors = staticCompositionLocalOf { lightColors() }

/**
 * The Material lightColors needs its full package name, since a plain call here would resolve to
 * this function and recurse. The Material primary and actionPrimaryValue hold the same color, so
 * changing that color means editing both.
 */
fun lightColors() = AppColors(
    materialColors = androidx.compose.material.lightColors(primary = Color(0xFF0A22EA), primaryVariant = Color(0xFF0719AF)),
    backgroundAppValue = Color(0xFFF2F2F2),
    backgroundAppBarValue = Color.White,
    backgroundRowValue = Color.White,
    textDefaultValue = Color(0xFF212121),
    textSecondaryValue = Color(0xFF757575),
    textDisabledValue = Color(0xFFBDBDBD),
    textOnPrimaryValue = Color.White,
    borderDividerValue = Color(0xFFE0E0E0),
    overlayDefaultValue = Color(0x99000000),
    overlayDefaultLightValue = Color(0x33000000),
    surfaceNeutralValue = Color(0xFFF5F5F5),
    surfaceSuccessBadgeValue = Color(0xFFC8E6C9),
    surfaceWarningBadgeValue = Color(0xFFFFE0B2),
    surfaceCriticalBadgeValue = Color(0xFFFFCDD2),
    surfaceNeutralBadgeValue = Color(0xFFEEEEEE),
    actionDisabledValue = Color(0xFFBDBDBD),
    actionPrimaryValue = Color(0xFF0A22EA),
    iconDefaultValue = Color(0xFF616161),
    decorativeGreenValue = Color(0xFF43A047),
    decorativeBlueValue = Color(0xFF1E88E5),
    isLightValue = true
)

/**
 * Built with the same roles as the light palette. Here the Material primaryVariant is the light
 * palette's primary, and overlayDefaultLightValue has alpha 0x66 (40 percent) where the light
 * palette uses 0x33 (20 percent).
 */
fun darkColors() = AppColors(
    materialColors = androidx.compose.material.darkColors(primary = Color(0xFF8C9BFF), primaryVariant = Color(0xFF0A22EA)),
    backgroundAppValue = Color(0xFF121212),
    backgroundAppBarValue = Color(0xFF1E1E1E),
    backgroundRowValue = Color(0xFF1E1E1E),
    textDefaultValue = Color(0xFFEEEEEE),
    textSecondaryValue = Color(0xFFAAAAAA),
    textDisabledValue = Color(0xFF616161),
    textOnPrimaryValue = Color.White,
    borderDividerValue = Color(0xFF333333),
    overlayDefaultValue = Color(0x99000000),
    overlayDefaultLightValue = Color(0x66000000),
    surfaceNeutralValue = Color(0xFF2C2C2C),
    surfaceSuccessBadgeValue = Color(0xFF1B5E20),
    surfaceWarningBadgeValue = Color(0xFF8D5A00),
    surfaceCriticalBadgeValue = Color(0xFF8E1C1C),
    surfaceNeutralBadgeValue = Color(0xFF333333),
    actionDisabledValue = Color(0xFF616161),
    actionPrimaryValue = Color(0xFF8C9BFF),
    iconDefaultValue = Color(0xFFBDBDBD),
    decorativeGreenValue = Color(0xFF388E3C),
    decorativeBlueValue = Color(0xFF1565C0),
    isLightValue = false
)
