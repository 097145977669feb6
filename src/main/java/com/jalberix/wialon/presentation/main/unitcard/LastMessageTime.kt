package com.jalberix.wialon.presentation.main.unitcard

import androidx.compose.ui.graphics.Color

/**
 * Private constructor: instances cannot be built directly outside this class.
 */
internal data class LastMessageTime private constructor(
    val time: String,
    val color: Color
)
