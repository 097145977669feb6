/*
 * Holds a formatted last-message time together with the color used to display it.
 */
package com.jalberix.wialon.presentation.main.unitcard

import androidx.compose.ui.graphics.Color

internal data class LastMessageTime internal constructor(
    val time: String,
    val color: Color
)
