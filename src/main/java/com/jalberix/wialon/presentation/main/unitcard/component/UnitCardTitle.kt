/*
 * Draws a one-line title for a unit card, showing either the unit's name or its driver names,
 * depending on the title field in the view model's configuration state. When the model is null,
 * the configuration has no title, or the chosen text is empty, the title draws nothing.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenTextNormal
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.formatDriverNames
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel

@Composable
fun UnitCardTitle(model: UnitCardViewModel?, uiState: UnitCardUiState, modifier: Modifier = Modifier) {
    // collectAsState subscribes to the configuration flow, so the title is redrawn when the
    // configuration changes; any null along the chain yields a null title, which falls to the else
    // branch.
    val title = model?.unitCardConfigurationUiState?.collectAsState()?.value?.title

    when (title) {
        UnitCardFieldType.UNIT_NAME -> {
            val unitName = uiState.unit.name
            // A null or empty name draws no Text at all, so no blank line takes up space.
            if (!unitName.isNullOrEmpty()) {
                Text(
                    text = unitName,
                    modifier = modifier.fillMaxWidth(),
                    color = AppTheme.colors.textDefault,
                    fontSize = DimenTextNormal,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        UnitCardFieldType.DRIVER_NAMES -> {
            // A null or empty driver-name result is skipped the same way.
            val driverNames = uiState.unit.formatDriverNames()
            if (!driverNames.isNullOrEmpty()) {
                // Long lists of names are cut to one line and end with an ellipsis.
                Text(
                    text = driverNames,
                    modifier = modifier.fillMaxWidth(),
                    color = AppTheme.colors.textDefault,
                    fontSize = DimenTextNormal,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        else -> {

        }
    }
}
