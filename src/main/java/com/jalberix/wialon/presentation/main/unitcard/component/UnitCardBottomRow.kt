package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel

/**
 * Shows the bottom row of the unit card according to its configuration. A null model or
 * configuration lands in the else branch and shows nothing.
 */
@Composable
fun UnitCardBottomRow(
    model: UnitCardViewModel?,
    uiState: UnitCardUiState
) {
    // get bottom row configuration
    val unitCardConfigurationUiState =
        model?.unitCardConfigurationUiState?.collectAsState()?.value
    // depend on what was configured for the bottom row
    when (unitCardConfigurationUiState?.bottomRow) {
        // The address is shown only once one is found for this unit's id, so nothing appears while
        // it is still unknown.
        UnitCardFieldType.ADDRESS -> {
            // get addresses state first
            val addressesUiState = model?.addressesUiState?.collectAsState()?.value
            // get required address for unit card with corresponding id (#unitId)
            val address = addressesUiState?.addressesByUnitId?.get(uiState.unit.id)
            // display address text field if it present
            if (addressesUiState != null && address != null) AddressesText(address, 2, 2)
        }
        // display geo-fence / address value text field
        UnitCardFieldType.GEO_FENCES -> GeoFenceOrAddressField(model, uiState, false)
        // A NONE setting leaves the bottom row empty.
        UnitCardFieldType.NONE -> {}
        else -> {}
    }
}
