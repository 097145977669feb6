/*
 * Draws a full-width strip of fixed widget height, filled with the caller's color, and centers the
 * last-message time text in it using the theme's default text color at extra-small size. It holds
 * no state and does not format the time; the caller passes both the finished string and the
 * background color.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen

@Composable
fun UnitCardLastMessageTime(
    lastMessageTime: String,
    lastMessageTimeBackgroundColor: Color,
    modifier: Modifier = Modifier
) {
    // Only topEnd and bottomEnd get a radius, so the start corners stay square, and the background
    // is applied after height so the fill covers exactly the fixed-height strip.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(UnitCardDimen.widgetHeight)
            .background(
                color = lastMessageTimeBackgroundColor,
                shape = RoundedCornerShape(
                    topEnd = UnitCardDimen.cornerSize,
                    bottomEnd = UnitCardDimen.cornerSize
                )
            )
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = lastMessageTime,
            color = AppTheme.colors.textDefault,
            fontSize = UnitCardDimen.textExtraSmall,
            fontWeight = FontWeight.Normal
        )
    }
}
