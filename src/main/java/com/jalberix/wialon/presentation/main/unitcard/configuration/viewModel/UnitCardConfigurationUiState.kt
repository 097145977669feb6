/*
 * Immutable snapshot of the unit card configuration screen: the selected card section, the field
 * types for title, subtitle and bottom row, chosen and displayed indicators and sensors, search
 * text, and loading and too-many-units flags; as a data class it is changed by copying.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel

import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardSection

/**
 * With no arguments, every selection and list is empty and title, subtitle and bottom row show
 * unit name, driver names and address.
 */
data class UnitCardConfigurationUiState(
    val loading: Boolean = false,
    val selectedUnitCardSection: UnitCardSection = UnitCardSection.TITLE,
    val titleType: UnitCardFieldType = UnitCardFieldType.UNIT_NAME,
    val subtitleType: UnitCardFieldType = UnitCardFieldType.DRIVER_NAMES,
    val bottomRowType: UnitCardFieldType = UnitCardFieldType.ADDRESS,
    val selectedIndicatorTypes: Set<UnitCardIndicatorType> = emptySet(),
    val shownIndicators: List<Indicator> = emptyList(),
    val selectedSensors: Set<UnitCardConfigurationDomain.Sensor> = emptySet(),
    val shownSensors: List<UnitCardConfigurationDomain.Sensor> = emptyList(),
    val searchText: String = "",
    val tooManyUnits: Boolean = false,
) {
    /**
     * Pairs an indicator type with a display name for shownIndicators, while
     * selectedIndicatorTypes holds bare types.
     */
    data class Indicator(
        val type: UnitCardIndicatorType,
        val name: String,
    )
}
