/*
 * Defines every user action the unit card configuration screen can emit as one closed set, so an
 * exhaustive `when` must handle each event.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel

import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardSection

sealed interface UnitCardConfigurationUiEvent {

    /**
     * Singleton objects carry no payload, so every load or save request is the same instance.
     */
    object LoadUnitCardConfiguration : UnitCardConfigurationUiEvent

    object SaveUnitCardConfiguration : UnitCardConfigurationUiEvent

    /**
     * Data classes give value equality, so two events with the same payload compare equal.
     */
    data class SelectUnitCardSection(val unitCardSection: UnitCardSection) : UnitCardConfigurationUiEvent

    data class SelectTitleType(val titleType: UnitCardFieldType) : UnitCardConfigurationUiEvent

    data class SelectSubtitleType(val subtitleType: UnitCardFieldType) : UnitCardConfigurationUiEvent

    data class SelectBottomRowType(val bottomRowType: UnitCardFieldType) : UnitCardConfigurationUiEvent

    /**
     * Select and unselect carry the whole domain sensor rather than an identifier.
     */
    data class SelectSensor(val sensor: UnitCardConfigurationDomain.Sensor) : UnitCardConfigurationUiEvent

    data class UnselectSensor(val sensor: UnitCardConfigurationDomain.Sensor) : UnitCardConfigurationUiEvent

    data class SelectIndicator(val indicatorType: UnitCardIndicatorType) : UnitCardConfigurationUiEvent

    data class UnselectIndicator(val indicatorType: UnitCardIndicatorType) : UnitCardConfigurationUiEvent

    /**
     * Carries the raw text as typed, which may be empty.
     */
    data class EnterSearchText(val searchText: String) : UnitCardConfigurationUiEvent
}
