/*
 * Picks one line of secondary text to show under a unit card, based on the subtitle type held in
 * the view model's configuration state. Driver names, unit name and address each render as a
 * single ellipsized line followed by a small spacer, and geo-fences are handed to
 * GeoFenceOrAddressField. A null model, or a configuration with no subtitle, draws nothing.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerVertical
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen
import com.jalberix.wialon.presentation.main.unitcard.formatDriverNames
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel

@Composable
fun UnitCardSubtitle(
    model: UnitCardViewModel?,
    uiState: UnitCardUiState,
    modifier: Modifier = Modifier
) {
    // collectAsState subscribes to the configuration flow, so changing the subtitle type
    // recomposes this; a null model gives null and lands in else.
    val configuration = model?.unitCardConfigurationUiState?.collectAsState()
    when (configuration?.value?.subtitle) {
        UnitCardFieldType.NONE -> {
            // Do nothing
        }
        UnitCardFieldType.DRIVER_NAMES -> {
            val driverNames = uiState.unit.formatDriverNames()
            // Null or empty driver names draw nothing, not even the spacer, so no empty gap
            // appears.
            if (!driverNames.isNullOrEmpty()) {
                Text(
                    modifier = modifier.fillMaxWidth(),
                    text = driverNames,
                    color = AppTheme.colors.textSecondary,
                    fontSize = UnitCardDimen.textSmall,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                AppSpacerVertical(size = DimenSpaceSmall)
            }
        }
        // Unlike driver names, the caller's modifier is used without fillMaxWidth.
        UnitCardFieldType.UNIT_NAME -> {
            Text(
                modifier = modifier,
                text = uiState.unit.name,
                color = AppTheme.colors.textSecondary,
                fontSize = UnitCardDimen.textSmall,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            AppSpacerVertical(size = DimenSpaceSmall)
        }
        UnitCardFieldType.ADDRESS -> {
            // Addresses are collected only in this branch, so other subtitle types never subscribe
            // to address updates; no entry for this unit id draws nothing.
            val addressesUiState = model?.addressesUiState?.collectAsState()
            val address = addressesUiState?.value?.addressesByUnitId?.get(uiState.unit.id)
            if (addressesUiState != null && address != null) {
                AddressesText(address, 1, 1)
                AppSpacerVertical(size = DimenSpaceSmall)
            }
        }
        UnitCardFieldType.GEO_FENCES -> {
            GeoFenceOrAddressField(model, uiState, true)
        }
        else -> {
            // Do nothing
        }
    }
}
