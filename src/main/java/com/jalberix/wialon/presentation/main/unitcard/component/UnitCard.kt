/*
 * Renders one full-width row card for a unit, built from the unit in the UI state plus an optional
 * view model that is passed on unchanged to the title, subtitle, widget and bottom-row
 * composables. The row has three parts: a fixed-width left column with the icon and an optional
 * last-message time, a weighted middle column with the unit's details, and a menu button that
 * appears only when a click callback is given. A divider below the row closes each card, and the
 * preview draws the card from a mock unit with no model and no menu.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.component.divider.AppDivider
import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerHorizontal
import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerVertical
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingNormal
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceNormal
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.compose.ui.DimenTextSmall
import com.jalberix.wialon.presentation.main.unitcard.formatLastMessageTime
import com.jalberix.wialon.presentation.main.unitcard.isNoData
import com.jalberix.wialon.presentation.main.unitcard.unitPreviewMock
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel

@Composable
internal fun UnitCard(
    model: UnitCardViewModel?,
    uiState: UnitCardUiState,
    modifier: Modifier = Modifier,
    onMenuClick: (() -> Unit)? = null
) {
    // The context is read during composition because formatLastMessageTime needs it to build the
    // time label.
    val context = LocalContext.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.backgroundRow)
    ) {
        // Padding is set only on top, end and bottom, so the icon column starts right at the
        // card's leading edge.
        Row(
            modifier = Modifier.padding(
                PaddingValues(
                    top = DimenPaddingNormal,
                    end = DimenPaddingNormal,
                    bottom = DimenPaddingNormal
                )
            ),
            verticalAlignment = Alignment.Top
        ) {
            // A fixed 65 dp width puts the middle column at the same offset in every card,
            // whatever the time label's length.
            Column(modifier = Modifier.width(65.dp)) {
                UnitCardIcon(url = uiState.unit.iconUrl)
                val lastMessageTime = uiState.unit.formatLastMessageTime(context = context)
                // When formatLastMessageTime returns null, both the spacer and the time label are
                // skipped and only the icon is shown.
                lastMessageTime?.let {
                    AppSpacerVertical(size = DimenSpaceNormal)
                    UnitCardLastMessageTime(it.time, it.color)
                }
            }
            AppSpacerHorizontal(width = DimenSpaceNormal)
            // With weight 1f, this column takes all the width left over after the fixed column,
            // the spacers and the menu column.
            Column(modifier = Modifier.weight(1f)) {
                UnitCardTitle(model = model, uiState = uiState)
                AppSpacerVertical(size = DimenSpaceSmall)
                UnitCardSubtitle(model = model, uiState = uiState)
                AppSpacerVertical(size = DimenSpaceSmall)
                // For a no-data unit, a secondary-coloured label replaces the widget row, but the
                // spacers and the bottom row are still drawn.
                if (uiState.unit.isNoData()) {
                    Text(
                        text = stringResource(id = R.string.no_data),
                        color = AppTheme.colors.textSecondary,
                        fontSize = DimenTextSmall
                    )
                } else {
                    UnitCardWidgetRow(model = model, uiState = uiState)
                }
                AppSpacerVertical(size = DimenSpaceSmall)
                UnitCardBottomRow(model = model, uiState = uiState)
            }
            // This trailing spacer is added even when onMenuClick is null, so the gap at the end
            // stays.
            AppSpacerHorizontal(width = DimenSpaceNormal)
            onMenuClick?.let {
                Column {
                    UnitCardMenuIconButton(onClick = { it() })
                }
            }
        }
        // The divider sits outside the padded Row, so it spans the card's full width.
        AppDivider()
    }
}

/**
 * The preview passes a null model, so every child composable above has to render when the model is
 * null.
 */
@Preview
@Composable
fun UnitCardPreview() {
    UnitCard(
        model = null,
        uiState = UnitCardUiState(unit = unitPreviewMock),
        onMenuClick = null
    )
}
