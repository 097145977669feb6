/*
 * Draws a fixed-height card chip with an optional tinted icon and optional text, laid out in a row
 * over a rounded primary-colour background with an optional border. When a secondary colour is
 * passed, the right end gets a tail split diagonally: the secondary colour fills the lower-right
 * triangle and the primary colour the upper-left one. Without a secondary colour, a plain spacer
 * closes the row instead.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.dp

import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerHorizontal
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen

/**
 * If painter and text are both null, the row holds only the leading spacer plus the closing spacer
 * or the diagonal tail.
 */
@Composable
fun UnitCardWidget(
    painter: Painter?,
    text: AnnotatedString?,
    primaryBackgroundColor: Color,
    modifier: Modifier = Modifier,
    iconColor: Color = AppTheme.colors.materialColors.primary,
    secondaryBackgroundColor: Color? = null,
    borderColor: Color? = null
) {
    Box(
        modifier = modifier
            .background(
                primaryBackgroundColor,
                RoundedCornerShape(UnitCardDimen.cornerSize)
            )
            .then(if (borderColor != null) Modifier.border(1.dp, borderColor, RoundedCornerShape(UnitCardDimen.cornerSize)) else Modifier)
    ) {
        // Only the height is fixed, so the row's width, and so the card's, grows with the icon and
        // text it holds.
        Row(
            modifier = Modifier.height(UnitCardDimen.widgetHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppSpacerHorizontal(width = DimenSpaceSmall)
            if (painter != null) {
                Image(
                    painter = painter,
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(iconColor)
                )
            }
            // This spacer goes between icon and text only when both are present, so a lone icon or
            // lone text is not padded twice.
            if (painter != null && text != null) {
                AppSpacerHorizontal(width = DimenSpaceSmall)
            }
            text?.let {
                Text(
                    text = it,
                    style = TextStyle(
                        baselineShift = BaselineShift(0.1f)
                    )
                )
            }
            if (secondaryBackgroundColor != null) {
                // The tail is half as wide as the card is tall, for example 16dp wide for a 32dp
                // height. Only its top-end and bottom-end corners are rounded, so it matches the
                // card's right corners.
                Box(
                    modifier = Modifier
                        .width(UnitCardDimen.widgetHeight / 2)
                        .height(UnitCardDimen.widgetHeight)
                        .clip(
                            RoundedCornerShape(
                                0.dp,
                                UnitCardDimen.cornerSize,
                                UnitCardDimen.cornerSize,
                                0.dp
                            )
                        )
                ) {
                    // Diagonal split: secondary color in the lower-right triangle, primary in the upper-left one
                    Canvas(modifier = Modifier.matchParentSize()) {
                        // This triangle runs bottom-left, top-right, bottom-right, so the diagonal
                        // runs from the bottom-left corner to the top-right corner.
                        val secondaryPath = Path().apply {
                            moveTo(0f, size.height)
                            lineTo(size.width, 0f)
                            lineTo(size.width, size.height)
                            close()
                        }
                        drawPath(secondaryPath, color = secondaryBackgroundColor!!)

                        // This triangle uses the other three corners on the same diagonal, so the
                        // primary half blends into the card's background to its left.
                        val primaryPath = Path().apply {
                            moveTo(0f, 0f)
                            lineTo(0f, size.height)
                            lineTo(size.width, 0f)
                            close()
                        }
                        drawPath(primaryPath, color = primaryBackgroundColor)
                    }
                }
            } else {
                // This spacer mirrors the leading spacer, so the content stays centred between
                // equal margins.
                AppSpacerHorizontal(width = DimenSpaceSmall)
            }
        }
    }
}
