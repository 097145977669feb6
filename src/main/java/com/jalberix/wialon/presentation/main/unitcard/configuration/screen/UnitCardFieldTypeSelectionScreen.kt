/*
 * Shows the choices for one part of a unit card (title, subtitle or bottom row) and reports the
 * picked field type. Which part is shown is read from uiState.selectedUnitCardSection, both for
 * the app bar title and for the list of options. Tapping an option sends a section-specific
 * UnitCardConfigurationUiEvent through handleUiEvent and then pops this screen off the navigation
 * back stack. This screen keeps no state of its own: what is drawn as selected comes only from the
 * uiState passed in.
 */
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
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceLarge
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiState
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardSection

/**
 * Stateless screen: the caller supplies the state and receives every choice through handleUiEvent,
 * so each tap is handed on before this screen leaves via navController.
 */
@Composable
fun UnitCardFieldTypeSelectionScreen(
    navController: NavController,
    uiState: UnitCardConfigurationUiState,
    handleUiEvent: (UnitCardConfigurationUiEvent) -> Unit
) {
    // The scaffold state is remembered so it survives recomposition instead of being recreated
    // each time uiState changes.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            val selectedUnitCardSection = uiState.selectedUnitCardSection
            val title = when (selectedUnitCardSection) {
                // Because this when is used as an expression, it must cover every UnitCardSection
                // value; a new section needs a branch here and in the option list below.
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
        // Modifier.padding(it) applies the Scaffold's inner padding, so the first option is not
        // drawn under the app bar.
        Column(
            modifier = Modifier.padding(it),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Leaves a large gap between the app bar and the first option.
            AppSpacerVertical(size = DimenSpaceLarge)
            // The same section value that chose the title picks which option list appears, so the
            // header and the options always describe the same part of the card.
            when (uiState.selectedUnitCardSection) {
                // The title offers only the unit name and the driver names, with no NONE entry, so
                // the title cannot be cleared from this screen.
                UnitCardSection.TITLE -> {
                    // The selected flag compares the stored titleType with this row's own
                    // constant. Each row tests a different constant, so at most one row is marked.
                    // If titleType holds a value not listed here, such as ADDRESS, no row is
                    // marked.
                    AppSelector(
                        text = stringResource(R.string.unit_name),
                        selected = uiState.titleType == UnitCardFieldType.UNIT_NAME,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectTitleType(
                                    titleType = UnitCardFieldType.UNIT_NAME
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.driver_name),
                        selected = uiState.titleType == UnitCardFieldType.DRIVER_NAMES,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectTitleType(
                                    titleType = UnitCardFieldType.DRIVER_NAMES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                }

                // The subtitle has the widest choice: NONE, driver names, unit name, address and
                // geofences.
                UnitCardSection.SUBTITLE -> {
                    // Every onSelect sends its event first and then calls popBackStack, so one tap
                    // both records the choice and returns to the previous screen. Re-tapping the
                    // row that is already selected still sends the event and leaves.
                    AppSelector(
                        text = stringResource(R.string.none),
                        selected = uiState.subtitleType == UnitCardFieldType.NONE,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    subtitleType = UnitCardFieldType.NONE
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.driver_name),
                        selected = uiState.subtitleType == UnitCardFieldType.DRIVER_NAMES,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    subtitleType = UnitCardFieldType.DRIVER_NAMES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.unit_name),
                        selected = uiState.subtitleType == UnitCardFieldType.UNIT_NAME,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    subtitleType = UnitCardFieldType.UNIT_NAME
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.address),
                        selected = uiState.subtitleType == UnitCardFieldType.ADDRESS,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    subtitleType = UnitCardFieldType.ADDRESS
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.geofences),
                        selected = uiState.subtitleType == UnitCardFieldType.GEO_FENCES,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectSubtitleType(
                                    subtitleType = UnitCardFieldType.GEO_FENCES
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                }

                // The bottom row offers only NONE, address and geofences. The unit name and driver
                // names are not available here.
                UnitCardSection.BOTTOM_ROW -> {
                    // Bottom-row choices go through SelectBottomRowType, not the title or subtitle
                    // events. Each section updates only its own field: picking ADDRESS here
                    // changes bottomRowType and leaves subtitleType as it was.
                    AppSelector(
                        text = stringResource(R.string.none),
                        selected = uiState.bottomRowType == UnitCardFieldType.NONE,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectBottomRowType(
                                    bottomRowType = UnitCardFieldType.NONE
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.address),
                        selected = uiState.bottomRowType == UnitCardFieldType.ADDRESS,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectBottomRowType(
                                    bottomRowType = UnitCardFieldType.ADDRESS
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                    AppSelector(
                        text = stringResource(R.string.geofences),
                        selected = uiState.bottomRowType == UnitCardFieldType.GEO_FENCES,
                        onSelect = {
                            handleUiEvent(
                                UnitCardConfigurationUiEvent.SelectBottomRowType(
                                    bottomRowType = UnitCardFieldType.GEO_FENCES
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

/**
 * Preview entry point: it takes no parameters, as Compose previews need, because it is called
 * without arguments.
 */
@Preview
@Composable
fun UnitCardFieldTypeSelectionScreenPreview() {
    // The preview draws only what sits inside the WialonTheme block.
    WialonTheme {
    }
}
