/*
 * Builds the unit card configuration flow: the public entry point gets a
 * UnitCardConfigurationViewModel from the activity's component and passes it to an internal
 * overload that hosts three screens in a NavHost. All destinations read the same uiState and send
 * events to the same handleUiEvent, so a choice made on a selection screen appears on the section
 * list. Each screen gets the shared NavHostController and does its own navigation, while leaving
 * the flow goes through onNavigateBack.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalberix.wialon.di.component.unitCardConfigurationViewModel
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.main.unitcard.configuration.screen.UnitCardFieldTypeSelectionScreen
import com.jalberix.wialon.presentation.main.unitcard.configuration.screen.UnitCardIndicatorAndSensorTypeSelectionScreen
import com.jalberix.wialon.presentation.main.unitcard.configuration.screen.UnitCardSectionListScreen
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationViewModel

@Composable
fun UnitCardConfigurationNavigationGraph(
    onNavigateBack: () -> Unit,
) {
    // Requires the composition to run inside MainActivity; any other context makes this cast throw
    // a ClassCastException.
    val component = (LocalContext.current as MainActivity).component

    val viewModel: UnitCardConfigurationViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // viewModel() calls this factory only when the current ViewModelStoreOwner holds no
            // instance yet, so later recompositions reuse the first model.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored and the result is cast unchecked, which holds because the
                // call above requests UnitCardConfigurationViewModel.
                return component.unitCardConfigurationViewModel as T
            }
        }
    )
    // The internal overload takes the model as a parameter, so it can run with a model not built
    // by the component.
    UnitCardConfigurationNavigationGraph(viewModel, onNavigateBack)
}

/**
 * The configuration screens over one view model; the saved configuration is loaded once on entry.
 */
@Composable
internal fun UnitCardConfigurationNavigationGraph(
    viewModel: UnitCardConfigurationViewModel,
    onNavigateBack: () -> Unit,
) {
    val navHostController = rememberNavController()

    // Keyed on the model, the load event is sent once per model instance, not on every
    // recomposition or navigation.
    LaunchedEffect(viewModel) { viewModel.handleUiEvent(UnitCardConfigurationUiEvent.LoadUnitCardConfiguration) }

    // Opens on the section list; the other two routes are reached through navigation the screens
    // do with navHostController.
    NavHost(
        navController = navHostController,
        startDestination = UnitCardConfigurationScreen.CONFIGURATION_SECTION_LIST,
        builder = {
            composable(
                route = UnitCardConfigurationScreen.CONFIGURATION_SECTION_LIST,
                content = {
                    UnitCardSectionListScreen(
                        navHostController = navHostController,
                        state = viewModel.uiState.collectAsState().value,
                        onEvent = viewModel::handleUiEvent,
                        onNavigateBack = onNavigateBack
                    )
                }
            )
            composable(
                route = UnitCardConfigurationScreen.FIELD_TYPE_SELECTION,
                content = {
                    UnitCardFieldTypeSelectionScreen(
                        navController = navHostController,
                        uiState = viewModel.uiState.collectAsState().value,
                        handleUiEvent = viewModel::handleUiEvent
                    )
                }
            )
            composable(
                route = UnitCardConfigurationScreen.INDICATOR_AND_SENSOR_TYPE_SELECTION,
                content = {
                    UnitCardIndicatorAndSensorTypeSelectionScreen(
                        navHostController = navHostController,
                        state = viewModel.uiState.collectAsState().value,
                        onEvent = viewModel::handleUiEvent
                    )
                }
            )
        }
    )
}
