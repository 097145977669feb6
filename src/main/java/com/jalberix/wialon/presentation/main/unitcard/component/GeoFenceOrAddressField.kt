package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerVertical
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingExtraSmall
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel

/**
 * Renders the unit's geofences, or its address when it is in none or the first geofence has no
 * name. Nothing is drawn when viewModel is null or the geofence lookup has not answered yet.
 */
@Composable
fun GeoFenceOrAddressField(
    viewModel: UnitCardViewModel?,
    uiState: UnitCardUiState,
    inOneLine: Boolean,
) {
    val geoFencesState = viewModel?.geoFencesUiState?.collectAsState()
    val geoFencesForUnitId = geoFencesState?.value?.geoFencesByUnitId?.get(uiState.unit.id)

    val addressesState = viewModel?.addressesUiState?.collectAsState()

    // Both states must be collected, and the geofences looked up
    if (geoFencesState != null && geoFencesForUnitId != null && addressesState != null) {
        // No geofence, or a nameless first one, means the unit is shown by its address instead
        if (geoFencesForUnitId.firstOrNull()?.name.isNullOrEmpty()) {
            val addressForUnit = addressesState.value.addressesByUnitId[uiState.unit.id]
            // The address may not be loaded yet; then nothing is shown.
            if (addressForUnit != null) {
                // One-line mode adds a spacer below to keep the card layout spacing.
                if (inOneLine) {
                    AddressesText(addressForUnit, 1, 1)
                    AppSpacerVertical(size = DimenSpaceSmall)
                } else {
                    AddressesText(addressForUnit, 2, 2)
                }
            }
        } else {
            if (inOneLine) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    geoFencesForUnitId.forEach { geo ->
                        GeoFenceWidget(
                            geo.color?.let { Color(it) } ?: Color.White,
                            geo.name,
                            Modifier.padding(PaddingValues(end = DimenPaddingExtraSmall, bottom = DimenPaddingExtraSmall))
                        )
                    }
                }
            } else {
                GeoFenceWidgetRow(geoFencesForUnitId)
            }
        }
    }
}
