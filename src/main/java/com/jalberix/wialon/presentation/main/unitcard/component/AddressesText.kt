/*
 * Draws a unit's address text in the card's small secondary style, with a caller-fixed line count.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen

/**
 * The callers shown pass equal minLines and maxLines (1,1 or 2,2), which fixes the text's height
 * whatever the address length.
 */
@Composable
fun AddressesText(
    addresses: String,
    minLines: Int,
    maxLines: Int,
    modifier: Modifier = Modifier,
) {
    // With softWrap off, lines break only at newlines, so a too-long line is cut with an ellipsis
    // instead of wrapping.
    Text(
        text = addresses,
        modifier = modifier,
        color = AppTheme.colors.textSecondary,
        fontSize = UnitCardDimen.textSmall,
        fontWeight = FontWeight.Normal,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = maxLines,
        minLines = minLines,
    )
}
