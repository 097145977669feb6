package com.jalberix.wialon.presentation.main.unitcard.configuration.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController

import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.component.AppSelector
import com.jalberix.wialon.presentation.compose.component.appbar.AppBar
import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerVertical
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.compose.ui.dimenSpaceLarge
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiState
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardSection

@Composable
fun UnitCardFieldTypeSelectionScreen(
    navController: NavController,
    uiState: UnitCardConfigurationUiState,
    handleUiEvent: (UnitCardConfigurationUiEvent) -> Unit
) {
    // Remembered so the scaffold state survives recomposition when uiState changes.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            val selectedUnitCardSection = uiState.selectedUnitCardSection
            val title = when (selectedUnitCardSection) {
                UnitCardSection.TITLE -> stringResource(R.string.title)
                UnitCardSection.SUBTITLE -> stringResource(R.string.subtitle)
                UnitCardSection.BOTTOM_ROW -> stringResource(R.string.bottom_row)
            }
            AppBar(
                title = title,
                navigationIconOnClick = {
                    navController.popBackStack()
                }
            )
        },
        backgroundColor = AppTheme.colors.backgroundApp
    ) {
        // Applies the Scaffold's inner padding so the list starts below the top bar instead of
        // underneath it.
        Column(
            modifier = Modifier.padding(it),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Adds fixed space between the app bar and the first option.
            AppSpacerVertical(height = dimenSpaceLarge)
            // Each section offers its own subset of UnitCardFieldType. A row is highlighted only
            // when the stored type matches it, so a stored type not listed for the section leaves
            // no row highlighted.
            when (uiState.selectedUnitCardSection) {
                // The title has no NONE option, so picking from this screen can never leave the
                // title empty.
                UnitCardSection.TITLE -> {
                    // The event is sent before popBackStack, so the choice reaches the handler
                    // before the previous screen is shown again. Every row below follows the same
                    // order.
                    AppSelector(
                        title = stringResource(R.string.unit_name),
                        isSelected = uiState.titleType == UnitCardFieldType.UNIT_NAME,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectTitleType(
                                    fieldType = UnitCardFieldType.UNIT_NAME
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.driver_name),
                        isSelected = uiState.titleType == UnitCardFieldType.DRIVER_NAMES,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectTitleType(
                                    fieldType = UnitCardFieldType.DRIVER_NAMES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                }

                // Subtitle choices go through SelectSubtitleType and are compared against
                // subtitleType. Mixing these up with the title or bottom-row event would store the
                // choice in the wrong field.
                UnitCardSection.SUBTITLE -> {
                    // NONE is the first option, so the subtitle row can be turned off.
                    AppSelector(
                        title = stringResource(R.string.none),
                        isSelected = uiState.subtitleType == UnitCardFieldType.NONE,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    fieldType = UnitCardFieldType.NONE
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.driver_name),
                        isSelected = uiState.subtitleType == UnitCardFieldType.DRIVER_NAMES,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    fieldType = UnitCardFieldType.DRIVER_NAMES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.unit_name),
                        isSelected = uiState.subtitleType == UnitCardFieldType.UNIT_NAME,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    fieldType = UnitCardFieldType.UNIT_NAME
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.address),
                        isSelected = uiState.subtitleType == UnitCardFieldType.ADDRESS,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    fieldType = UnitCardFieldType.ADDRESS
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.geofences),
                        isSelected = uiState.subtitleType == UnitCardFieldType.GEO_FENCES,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    fieldType = UnitCardFieldType.GEO_FENCES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                }

                // The bottom row offers only NONE, ADDRESS and GEO_FENCES. Unit and driver names
                // are not choices here.
                UnitCardSection.BOTTOM_ROW -> {
                    // Bottom-row choices go through SelectBottomRowType and are compared against
                    // bottomRowType.
                    AppSelector(
                        title = stringResource(R.string.none),
                        isSelected = uiState.bottomRowType == UnitCardFieldType.NONE,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectBottomRowType(
                                    fieldType = UnitCardFieldType.NONE
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.address),
                        isSelected = uiState.bottomRowType == UnitCardFieldType.ADDRESS,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectBottomRowType(
                                    fieldType = UnitCardFieldType.ADDRESS
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        title = stringResource(R.string.geofences),
                        isSelected = uiState.bottomRowType == UnitCardFieldType.GEO_FENCES,
                        onClick = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectBottomRowType(
                                    fieldType = UnitCardFieldType.GEO_FENCES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun UnitCardFieldTypeSelectionScreenPreview() {
    WialonTheme {
    }
}
