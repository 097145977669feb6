/*
 * Shows the first screen of the unit card configuration: rows for the title, subtitle, indicators
 * and sensors, and bottom row, each naming its current choice from the UI state. Tapping a section
 * row selects that section through onEvent and opens the field type screen. The indicators and
 * sensors row opens its own selection screen. The second overload runs the same screen with its
 * events dropped.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.component.TitleSubtitleItem
import com.jalberix.wialon.presentation.compose.component.appbar.AppBar
import com.jalberix.wialon.presentation.compose.component.progressindicator.AppCircularProgressIndicator
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.main.unitcard.configuration.navigation.UnitCardConfigurationScreen
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiState
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardSection

/**
 * The start screen of the unit card configuration: one row per card section with its current choice.
 */
@Composable
fun UnitCardSectionListScreen(
    navHostController: NavController,
    state: UnitCardConfigurationUiState,
    onEvent: (UnitCardConfigurationUiEvent) -> Unit,
    onNavigateBack: () -> Unit
) {
    Scaffold(
        topBar = { AppBar(stringResource(R.string.configure_unit_card), onNavigateBack) },
        backgroundColor = AppTheme.colors.backgroundApp
    ) { padding ->
        Box(Modifier.padding(padding)) {
            Column {
                SectionItem(UnitCardSection.TITLE, state.titleType, navHostController, onEvent)
                SectionItem(UnitCardSection.SUBTITLE, state.subtitleType, navHostController, onEvent)
                // Indicators are listed in enum declaration order and sensors sorted by name, all
                // joined with ", ". Indicators with strings A and B (A declared first) plus
                // sensors Fuel and Alt give "A, B, Alt, Fuel", and none of either gives an empty
                // subtitle.
                val indicators = state.selectedIndicatorTypes.sortedBy { it.ordinal }.map { stringResource(it.stringRes) }
                TitleSubtitleItem(
                    stringResource(R.string.cardconfig_indicators_and_sensors),
                    (indicators + state.selectedSensors.map { it.name }.sorted()).joinToString()
                ) {
                    navHostController.navigate(UnitCardConfigurationScreen.INDICATOR_AND_SENSOR_TYPE_SELECTION)
                }
                SectionItem(UnitCardSection.BOTTOM_ROW, state.bottomRowType, navHostController, onEvent)
            }
            // Drawn after the column in the Box, so it covers the rows while loading.
            if (state.loading) AppCircularProgressIndicator()
        }
    }
}

/**
 * Preview form: the sections of a given state, with no view model behind them.
 */
@Composable
fun UnitCardSectionListScreen(
    navController: NavController,
    configurationUiState: UnitCardConfigurationUiState,
    onBackClick: () -> Unit,
    onCardClick: (String) -> Unit
) = UnitCardSectionListScreen(navController, configurationUiState, {}, onBackClick)

/**
 * Turns a section and its field type into two string resources. Each when covers every enum
 * constant, so a new constant fails to compile until it gets a string here.
 */
@Composable
private fun SectionItem(
    section: UnitCardSection,
    fieldType: UnitCardFieldType,
    navController: NavController,
    onEvent: (UnitCardConfigurationUiEvent) -> Unit
) {
    val title = when (section) {
        UnitCardSection.TITLE -> R.string.title
        UnitCardSection.SUBTITLE -> R.string.subtitle
        UnitCardSection.BOTTOM_ROW -> R.string.bottom_row
    }
    val choice = when (fieldType) {
        UnitCardFieldType.NONE -> R.string.none
        UnitCardFieldType.UNIT_NAME -> R.string.unit_name
        UnitCardFieldType.DRIVER_NAMES -> R.string.driver_name
        UnitCardFieldType.ADDRESS -> R.string.address
        UnitCardFieldType.GEO_FENCES -> R.string.geofences
    }
    TitleSubtitleItem(stringResource(title), stringResource(choice)) {
        // The section is selected before navigating, so its event is sent before the field type
        // screen is pushed.
        onEvent(UnitCardConfigurationUiEvent.SelectUnitCardSection(section))
        navController.navigate(UnitCardConfigurationScreen.FIELD_TYPE_SELECTION)
    }
}
