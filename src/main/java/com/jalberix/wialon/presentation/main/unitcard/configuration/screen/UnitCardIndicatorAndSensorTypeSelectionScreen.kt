/*
 * Lets the user pick which indicators and sensors a unit card shows. An app bar and a search field
 * sit over a lazy list built from the UI state, and every change goes to onEvent. A local flag
 * drives a timed notice in the bottom bar when a sensor beyond the limit is chosen. Leaving the
 * composition sends a save event, so the choices are stored however the user leaves.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.presentation.compose.component.appbar.AppBar
import com.jalberix.wialon.presentation.compose.component.divider.AppTextDivider
import com.jalberix.wialon.presentation.compose.component.progressindicator.AppCircularProgressIndicator
import com.jalberix.wialon.presentation.compose.component.switch_.AppSwitch
import com.jalberix.wialon.presentation.compose.component.textfield.AppSearchTextField
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingLarge
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingNormal
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Most sensors a card shows; choosing one more shows a notice for a few seconds instead. */
private const val MAX_CARD_SENSORS = 5
/**
 * How long the sensor limit notice stays up: 3000 ms, or three seconds.
 */
private const val SNACKBAR_DURATION_MS = 3000L

/**
 * Switches for the card's indicators and sensors under a search field; leaving the screen saves them.
 */
@Composable
fun UnitCardIndicatorAndSensorTypeSelectionScreen(
    navHostController: NavController,
    state: UnitCardConfigurationUiState,
    onEvent: (UnitCardConfigurationUiEvent) -> Unit
) {
    // Kept across recompositions and shared with the sensor toggles, which set it to show the
    // notice, while the bottom bar reads it.
    val snackbarVisible = remember { mutableStateOf(false) }
    // The scope is tied to this screen, so a running notice timer is cancelled when the screen
    // leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so the effect is set up once. onDispose runs when the screen leaves the
    // composition, by the back arrow or any other navigation, and saves the configuration then.
    DisposableEffect(Unit) { onDispose { onEvent(UnitCardConfigurationUiEvent.SaveUnitCardConfiguration) } }
    Scaffold(
        topBar = {
            Column {
                AppBar(stringResource(R.string.cardconfig_indicators_and_sensors)) { navHostController.popBackStack() }
                // Each keystroke goes to onEvent as EnterSearchText, and the field shows
                // state.searchText, so it changes only when new state arrives.
                AppSearchTextField(state.searchText, { onEvent(UnitCardConfigurationUiEvent.EnterSearchText(it)) })
            }
        },
        bottomBar = {
            if (snackbarVisible.value) {
                Snackbar(Modifier.padding(DimenPaddingNormal)) {
                    // The limit is passed into the message, so the text and the check use the same
                    // count.
                    Text(stringResource(R.string.cardconfig_sensors_limit, MAX_CARD_SENSORS))
                }
            }
        },
        backgroundColor = AppTheme.colors.backgroundApp
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // The list content is a LazyListScope builder made from the state, the event sink, the
            // notice flag and the scope.
            LazyColumn(content = UnitCardIndicatorAndSensorTypeSelectionContent(state, onEvent, snackbarVisible, coroutineScope))
            // Drawn after the list in the same Box, so the progress indicator sits over it while
            // loading.
            if (state.loading) AppCircularProgressIndicator()
        }
    }
}

@Composable
internal fun IndicatorAndSensorSwitch(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // A lazy item lays its children over each other, so the row and its divider go in a column.
    Column { AppSwitch(text, checked, topDividerEnabled = false, onCheckedChange = onCheckedChange) }
}

@Composable
internal fun indicatorsHeader() = AppTextDivider(stringResource(R.string.cardconfig_indicators))

@Composable
internal fun sensorsHeader() = AppTextDivider(stringResource(R.string.cardconfig_sensors))

@Composable
internal fun tooManyUnitsNotice() = Text(
    stringResource(R.string.cardconfig_too_many_units),
    Modifier.padding(DimenPaddingLarge),
    color = AppTheme.colors.textSecondary
)

/**
 * Maps a switch change to an event for this indicator's type: on selects it, off unselects it.
 */
internal fun indicatorToggleListener(
    indicator: UnitCardConfigurationUiState.Indicator,
    handleUiEvent: (UnitCardConfigurationUiEvent) -> Unit
): (Boolean) -> Unit = { checked ->
    handleUiEvent(
        if (checked) UnitCardConfigurationUiEvent.SelectIndicator(indicator.type)
        else UnitCardConfigurationUiEvent.UnselectIndicator(indicator.type)
    )
}

/**
 * Unchecking always unselects. Checking selects only while fewer than MAX_CARD_SENSORS are
 * selected in the uiState this listener was built with. With 4 selected, 4 < 5 sends SelectSensor.
 * With 5 selected, no event is sent and the notice shows for SNACKBAR_DURATION_MS in a coroutine
 * of the screen's scope.
 */
internal fun sensorToggleListener(
    uiState: UnitCardConfigurationUiState,
    coroutineScope: CoroutineScope,
    snackbarVisible: MutableState<Boolean>,
    sensor: UnitCardConfigurationDomain.Sensor,
    handleUiEvent: (UnitCardConfigurationUiEvent) -> Unit
): (Boolean) -> Unit = { checked ->
    when {
        !checked -> handleUiEvent(UnitCardConfigurationUiEvent.UnselectSensor(sensor))
        uiState.selectedSensors.size < MAX_CARD_SENSORS -> handleUiEvent(UnitCardConfigurationUiEvent.SelectSensor(sensor))
        else -> coroutineScope.launch {
            snackbarVisible.value = true
            delay(SNACKBAR_DURATION_MS)
            snackbarVisible.value = false
        }
    }
}
