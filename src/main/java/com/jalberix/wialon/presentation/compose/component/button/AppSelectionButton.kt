/*
 * Draws a tappable selection row with Compose: a title and subtitle on the left, a chevron on the
 * right, dividers around it and an optional message line underneath. The error, isEnable and
 * messageVisible flags choose the colours and which parts appear, while onClick is wired to the
 * whole row. A preview composable below renders it with default arguments.
 */
package com.jalberix.wialon.presentation.compose.component.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.component.divider.AppDivider
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTypography
import com.jalberix.wialon.presentation.compose.ui.colorIconCritical
import com.jalberix.wialon.presentation.compose.ui.colorTextCritical
import com.jalberix.wialon.presentation.compose.ui.DimenPadding7Dp
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenTextExtraSmall

@Composable
fun AppSelectionButton(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    messageVisible: Boolean = false,
    message: String? = "",
    error: Boolean = false,
    isEnable: Boolean = true,
    useExtraSpaceForError: Boolean = false,
    showTopDivider: Boolean = true,
    onClick: () -> Unit,
) {
    // This divider is emitted before the Column, so the caller's modifier is not applied to it.
    if (showTopDivider) {
        AppDivider()
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only this Row is clickable, and the click area covers both the text and the chevron.
        // When isEnable is false, clicks are ignored.
        Row(
            modifier = Modifier
                .background(color = AppTheme.colors.backgroundRow)
                .fillMaxWidth()
                .clickable(enabled = isEnable, onClick = onClick),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the chevron leaves over, so the
            // chevron keeps its own size. A long subtitle then wraps and is cut with an ellipsis
            // after two lines.
            Column(
                modifier = Modifier
                    .background(color = AppTheme.colors.backgroundRow)
                    .padding(horizontal = DimenPaddingLarge, vertical = DimenPadding7Dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    color =
                        when {
                            // error is checked before isEnable, so a row that is both disabled and
                            // in error still shows the critical colour.
                            error -> colorTextCritical
                            isEnable -> AppTheme.colors.textDefault
                            else -> AppTheme.colors.textDisabled
                        },
                    style = WialonTypography.subheading1,
                )
                Text(
                    text = subtitle,
                    color =
                        when {
                            error -> colorTextCritical
                            isEnable -> AppTheme.colors.textDefault
                            else -> AppTheme.colors.textDisabled
                        },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = WialonTypography.caption2,
                )
            }
            Image(
                painter = painterResource(id = R.drawable.ic_baseline_chevron_right_24dp),
                contentDescription = null,
                modifier = Modifier.padding(end = DimenPaddingLarge),
                colorFilter =
                    ColorFilter.tint(
                        color =
                            when {
                                // The icon follows the same precedence as the text, but its
                                // disabled tint comes from actionDisabled rather than
                                // textDisabled.
                                error -> colorIconCritical
                                isEnable -> AppTheme.colors.iconDefault
                                else -> AppTheme.colors.actionDisabled
                            },
                    ),
            )
        }
        // A bottom divider is always drawn, whatever showTopDivider is.
        AppDivider()
        // With useExtraSpaceForError true and messageVisible false, an empty Text still takes one
        // line of height. This keeps space ready for the message. If messageVisible is true and
        // message is null, the text falls back to an empty string.
        if (messageVisible || useExtraSpaceForError) {
            Text(
                text = if (messageVisible) message ?: "" else "",
                modifier = Modifier.padding(horizontal = DimenPaddingLarge),
                color =
                    if (error) {
                        colorTextCritical
                    } else {
                        AppTheme.colors.textSecondary
                    },
                fontSize = DimenTextExtraSmall,
            )
        }
    }
}

/**
 * Renders the button with its defaults: enabled, no error, top divider shown, no message line, and
 * a click handler that does nothing.
 */
@Composable
fun AppSelectionButtonPreview() {
    AppSelectionButton(
        title = "Title",
        subtitle = "Subtitle",
    ) {}
}
