package com.jalberix.wialon.presentation.main.unitcard.configuration.screen

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiState

// Section list screen shown with a default configuration state and no-op callbacks.
internal val lambda1: @Composable () -> Unit = {
    UnitCardSectionListScreen(
        navController = rememberNavController(),
        configurationUiState = UnitCardConfigurationUiState(),
        onBackClick = {},
        onCardClick = { routeName ->
        },
    )
}
