package com.jalberix.wialon.presentation.compose.ui

import androidx.compose.ui.text.TextStyle

/**
 * These styles set only sizes; the family and weight come from the surrounding defaults.
 */
object WialonTypography {
    // Row titles
    val subheading1 = TextStyle(fontSize = DimenTextNormal)
    // Row subtitles and captions
    val caption2 = TextStyle(fontSize = DimenTextSmall)
}
