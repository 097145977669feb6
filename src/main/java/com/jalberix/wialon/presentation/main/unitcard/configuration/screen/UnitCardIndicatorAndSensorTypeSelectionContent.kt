/*
 * Fills a lazy list with a switch for each shown indicator, an optional notice when there are too
 * many units, and then a switch for each shown sensor. Indicators are marked checked when their
 * type is in the selected types, while sensors are matched as whole objects. Toggles go through
 * listener builders that receive the UI event handler.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiState

import kotlinx.coroutines.CoroutineScope

/**
 * Implements the function type itself, so an instance can be passed wherever a LazyListScope
 * content lambda is expected.
 */
internal class UnitCardIndicatorAndSensorTypeSelectionContent(
    private val uiState: UnitCardConfigurationUiState,
    private val handleUiEvent: (UnitCardConfigurationUiEvent) -> Unit,
    private val snackbarVisible: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // A section's header is added only when its list is non-empty, so no header appears
        // without entries.
        if (uiState.shownIndicators.isNotEmpty()) {
            lazyColumn.item {
                indicatorsHeader()
            }
            lazyColumn.items(uiState.shownIndicators) { indicator ->
                IndicatorAndSensorSwitch(
                    text = indicator.name,
                    checked = uiState.selectedIndicatorTypes.contains(indicator.type),
                    onCheckedChange = remember(indicator, handleUiEvent) {
                        // Keyed on the indicator and the handler, so the same listener is reused
                        // until either one changes.
                        indicatorToggleListener(indicator, handleUiEvent)
                    }
                )
            }
        }
        // Shown on its own, whether or not either list is empty.
        if (uiState.tooManyUnits) {
            lazyColumn.item {
                tooManyUnitsNotice()
            }
        }
        if (uiState.shownSensors.isNotEmpty()) {
            lazyColumn.item {
                sensorsHeader()
            }
            // Unlike the indicator listener, this one is built again on every recomposition of the
            // item, and it receives the whole state, the scope and the snackbar flag.
            lazyColumn.items(uiState.shownSensors) { sensor ->
                IndicatorAndSensorSwitch(
                    text = sensor.name,
                    checked = uiState.selectedSensors.contains(sensor),
                    onCheckedChange = sensorToggleListener(
                        uiState = uiState,
                        coroutineScope = coroutineScope,
                        snackbarVisible = snackbarVisible,
                        sensor = sensor,
                        handleUiEvent = handleUiEvent
                    )
                )
            }
        }
    }
}
