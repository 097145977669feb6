/*
 * Holds the app's palette as color tokens, each kept in its own Compose mutable state so
 * composables that read a token recompose when it changes. Only code in this module can create a
 * palette, since the constructor is internal. Other code derives new palettes with copy, which
 * overrides the chosen tokens and always carries over this palette's isLight, so
 * copy(actionPrimary = c) differs from its source in actionPrimary alone. updateColorsFrom instead
 * rewrites an existing instance in place, token by token, so anything already holding that
 * instance sees the new values without receiving a new object.
 */
package com.jalberix.wialon.presentation.compose.ui

import androidx.compose.material.Colors
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * Application color palette.
 *
 * - Semantic color tokens for status/severity
 * - Overlay tokens for layered UI
 * - Action tokens for interactive elements
 */
class AppColors internal constructor(
    materialColors: Colors,
    backgroundAppValue: Color,
    backgroundAppBarValue: Color,
    backgroundRowValue: Color,
    textDefaultValue: Color,
    textSecondaryValue: Color,
    textDisabledValue: Color,
    textOnPrimaryValue: Color,
    borderDividerValue: Color,
    overlayDefaultValue: Color,
    overlayDefaultLightValue: Color,
    surfaceNeutralValue: Color,
    surfaceSuccessBadgeValue: Color,
    surfaceWarningBadgeValue: Color,
    surfaceCriticalBadgeValue: Color,
    surfaceNeutralBadgeValue: Color,
    actionDisabledValue: Color,
    actionPrimaryValue: Color,
    iconDefaultValue: Color,
    decorativeGreenValue: Color,
    decorativeBlueValue: Color,
    isLightValue: Boolean
) {
    /**
     * Application background.
     */
    var backgroundApp by mutableStateOf(backgroundAppValue)
        /**
         * Each token is delegated with by to its state, so reading the property reads the state
         * value and, during composition, records the read. The private setter means this token,
         * and the others declared the same way, change after construction only through
         * updateColorsFrom in this class.
         */
        private set

    /**
     * Material colors.
     */
    var materialColors by mutableStateOf(materialColors)
        /**
         * Inside the initializer, materialColors refers to the constructor parameter, which
         * shadows this property of the same name, so the state starts with the Material colors
         * passed in.
         */
        private set

    /**
     * App bar background.
     */
    var backgroundAppBar by mutableStateOf(backgroundAppBarValue)
        private set

    /**
     * Default background for rows.
     */
    var backgroundRow by mutableStateOf(backgroundRowValue)
        private set

    /**
     * Color for default text - values, large labels, button text.
     */
    var textDefault by mutableStateOf(textDefaultValue)
        private set

    /**
     * Color for disabled text.
     */
    var textDisabled by mutableStateOf(textDisabledValue)
        private set

    /**
     * Color for secondary text - subtitles, smaller labels, hints.
     */
    var textSecondary by mutableStateOf(textSecondaryValue)
        private set

    /**
     * Color for text on primary/colored backgrounds.
     */
    var textOnPrimary by mutableStateOf(textOnPrimaryValue)
        private set

    /**
     * Divider color.
     */
    var borderDivider by mutableStateOf(borderDividerValue)
        private set

    /**
     * Standard overlay.
     */
    var overlayDefault by mutableStateOf(overlayDefaultValue)
        private set

    /**
     * Light overlay.
     */
    var overlayDefaultLight by mutableStateOf(overlayDefaultLightValue)
        private set

    /**
     * Neutral surface for general UI elements.
     */
    var surfaceNeutral by mutableStateOf(surfaceNeutralValue)
        private set

    /**
     * Success badge background.
     */
    var surfaceSuccessBadge by mutableStateOf(surfaceSuccessBadgeValue)
        private set

    /**
     * Warning badge background.
     */
    var surfaceWarningBadge by mutableStateOf(surfaceWarningBadgeValue)
        private set

    /**
     * Critical badge background.
     */
    var surfaceCriticalBadge by mutableStateOf(surfaceCriticalBadgeValue)
        private set

    /**
     * Neutral badge background.
     */
    var surfaceNeutralBadge by mutableStateOf(surfaceNeutralBadgeValue)
        private set

    /**
     * Disabled action state color.
     */
    var actionDisabled by mutableStateOf(actionDisabledValue)
        private set

    /**
     * Primary action color.
     */
    var actionPrimary by mutableStateOf(actionPrimaryValue)
        private set

    /**
     * Icon default color.
     */
    var iconDefault by mutableStateOf(iconDefaultValue)
        private set

    /**
     * Light palette flag.
     */
    var isLight by mutableStateOf(isLightValue)
        /**
         * Unlike the tokens above, this flag and the two decorative accents have internal setters.
         * Code elsewhere in the module can therefore change them directly, one at a time, without
         * going through updateColorsFrom or building a new palette.
         */
        internal set

    /**
     * Decorative green accent.
     */
    var decorativeGreen by mutableStateOf(decorativeGreenValue)
        internal set

    /**
     * Decorative blue accent.
     */
    var decorativeBlue by mutableStateOf(decorativeBlueValue)
        internal set

    /**
     * Returns a copy of this [AppColors], keeping the current light flag.
     */
    fun copy(
        materialColors: Colors = this.materialColors,
        backgroundApp: Color = this.backgroundApp,
        backgroundAppBar: Color = this.backgroundAppBar,
        backgroundRow: Color = this.backgroundRow,
        textDefault: Color = this.textDefault,
        textSecondary: Color = this.textSecondary,
        textDisabled: Color = this.textDisabled,
        textOnPrimary: Color = this.textOnPrimary,
        borderDivider: Color = this.borderDivider,
        overlayDefault: Color = this.overlayDefault,
        overlayDefaultLight: Color = this.overlayDefaultLight,
        surfaceNeutral: Color = this.surfaceNeutral,
        surfaceSuccessBadge: Color = this.surfaceSuccessBadge,
        surfaceWarningBadge: Color = this.surfaceWarningBadge,
        surfaceCriticalBadge: Color = this.surfaceCriticalBadge,
        surfaceNeutralBadge: Color = this.surfaceNeutralBadge,
        actionDisabled: Color = this.actionDisabled,
        actionPrimary: Color = this.actionPrimary,
        iconDefault: Color = this.iconDefault,
        decorativeGreen: Color = this.decorativeGreen,
        decorativeBlue: Color = this.decorativeBlue
    ): AppColors = AppColors(
        materialColors = materialColors,
        backgroundAppValue = backgroundApp,
        backgroundAppBarValue = backgroundAppBar,
        backgroundRowValue = backgroundRow,
        textDefaultValue = textDefault,
        textSecondaryValue = textSecondary,
        textDisabledValue = textDisabled,
        textOnPrimaryValue = textOnPrimary,
        borderDividerValue = borderDivider,
        overlayDefaultValue = overlayDefault,
        overlayDefaultLightValue = overlayDefaultLight,
        surfaceNeutralValue = surfaceNeutral,
        surfaceSuccessBadgeValue = surfaceSuccessBadge,
        surfaceWarningBadgeValue = surfaceWarningBadge,
        surfaceCriticalBadgeValue = surfaceCriticalBadge,
        surfaceNeutralBadgeValue = surfaceNeutralBadge,
        actionDisabledValue = actionDisabled,
        actionPrimaryValue = actionPrimary,
        iconDefaultValue = iconDefault,
        decorativeGreenValue = decorativeGreen,
        decorativeBlueValue = decorativeBlue,
        isLightValue = isLight
    )

    /**
     * Copies every token of [other] into this palette.
     */
    fun updateColorsFrom(other: AppColors) {
        // Each line writes one state object. Under the default structural equality policy of
        // mutableStateOf, writing a value equal to the current one is not treated as a change, so
        // only tokens that really differ trigger recomposition of their readers. For example, if
        // other differs from this palette only in textDefault, only that write changes state and
        // only composables reading textDefault recompose. Passing this palette itself leaves
        // everything as it was.
        materialColors = other.materialColors
        backgroundApp = other.backgroundApp
        backgroundAppBar = other.backgroundAppBar
        backgroundRow = other.backgroundRow
        textDefault = other.textDefault
        textSecondary = other.textSecondary
        textDisabled = other.textDisabled
        textOnPrimary = other.textOnPrimary
        borderDivider = other.borderDivider
        overlayDefault = other.overlayDefault
        overlayDefaultLight = other.overlayDefaultLight
        surfaceNeutral = other.surfaceNeutral
        surfaceSuccessBadge = other.surfaceSuccessBadge
        surfaceWarningBadge = other.surfaceWarningBadge
        surfaceCriticalBadge = other.surfaceCriticalBadge
        surfaceNeutralBadge = other.surfaceNeutralBadge
        actionDisabled = other.actionDisabled
        actionPrimary = other.actionPrimary
        iconDefault = other.iconDefault
        // The decorative accents are copied along with the rest, even though they can also be set
        // one by one through their internal setters.
        decorativeGreen = other.decorativeGreen
        decorativeBlue = other.decorativeBlue
        // The flag is taken from other here, whereas copy always keeps the current one. A switch
        // between light and dark palettes therefore reaches an existing instance through this
        // method or the internal setter, not through copy.
        isLight = other.isLight
    }
}
