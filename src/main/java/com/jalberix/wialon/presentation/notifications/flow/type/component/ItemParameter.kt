/*
 * Draws one tappable row in a parameter list: the parameter's name, then a check mark tinted with
 * the primary colour when it equals the selected parameter in the given selection state, then a
 * divider. The caller owns the selection: the row never changes uiState and only reports taps
 * through onClick.
 */
package com.jalberix.wialon.presentation.notifications.flow.type.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.jalberix.wialon.presentation.compose.component.divider.AppDivider
import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerHorizontal
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.compose.ui.DimenTextNormal
import com.jalberix.wialon.presentation.notifications.flow.type.paraminmessage.paraminmessageselection.ParamInMessageSelectionUiState

/**
 * Selection is plain string equality, so every row whose parameter text matches selectedParameter
 * shows the check mark.
 */
@Composable
fun ItemParameter(
    modifier: Modifier = Modifier,
    uiState: ParamInMessageSelectionUiState,
    parameter: String,
    onClick: () -> Unit
) {
    // The click handler sits on the whole column, so a tap anywhere in the row or on its divider
    // reaches onClick.
    Column(
        modifier = modifier
            .background(AppTheme.colors.backgroundRow)
            .clickable { onClick() }
    ) {
        // The fixed 70 dp height keeps every row the same height.
        Row(
            modifier = Modifier
                .height(70.dp)
                .padding(start = DimenPaddingLarge, end = DimenPaddingLarge),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width the gap and icon leave, and a long name is
            // cut to one line with an ellipsis instead of pushing the icon out.
            Text(
                text = parameter,
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textDefault,
                fontSize = DimenTextNormal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The small gap keeps an ellipsized name off the icon.
            AppSpacerHorizontal(width = DimenSpaceSmall)
            // The check mark keeps its space and is only shown for the selected parameter
            Image(
                imageVector = Icons.Filled.Done,
                contentDescription = "",
                alpha = if (uiState.selectedParameter == parameter) 1f else 0f,
                colorFilter = ColorFilter.tint(color = MaterialTheme.colors.primary)
            )
        }
        // The divider sits outside the row, so the row's horizontal padding does not shorten it.
        AppDivider()
    }
}
