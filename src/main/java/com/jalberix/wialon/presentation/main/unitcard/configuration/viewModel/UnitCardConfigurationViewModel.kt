/*
 * Backs the screen for setting up a unit card: the title, subtitle and bottom row fields, the
 * shown indicators and the shown sensors. `handleUiEvent` sends every user action to a private
 * handler. Loading reads the stored configuration into `unitCardConfiguration`, or builds a
 * default from the settings. It then copies that configuration into `_uiState` and loads the
 * sensor list, which ends the loading state. Indicator and sensor toggles change only `_uiState`
 * until a save happens. A save merges `_uiState` back into `unitCardConfiguration` and persists
 * it.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadSensorsForUnitCardConfiguration
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType
import com.jalberix.wialon.presentation.main.unitcard.model.UnitCardConfiguration
import com.jalberix.wialon.presentation.main.unitcard.model.toDomainModel
import com.jalberix.wialon.presentation.main.unitcard.model.toPresentationModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UnitCardConfigurationViewModel @Inject constructor(
    application: Application,
    private val loadUnitCardConfiguration: LoadUnitCardConfiguration,
    private val loadSettings: LoadSettings,
    private val loadSensorsForUnitCardConfiguration: LoadSensorsForUnitCardConfiguration,
    private val saveUnitCardConfiguration: SaveUnitCardConfiguration
) : AndroidViewModel(application) {

    /**
     * `_uiState` is the single state the screen observes; every handler replaces it with a
     * modified copy instead of changing it in place.
     */
    private val _uiState = MutableStateFlow(UnitCardConfigurationUiState())
    val uiState: StateFlow<UnitCardConfigurationUiState> = _uiState.asStateFlow()

    /**
     * `unitCardConfiguration` holds the last loaded or saved configuration, kept apart from the
     * editable selection in `_uiState` so that a save can merge the two.
     */
    private val unitCardConfiguration = MutableStateFlow(UnitCardConfiguration.default())

    /**
     * `allIndicators` is built once at construction with localized names; the search matches
     * against these names, not the enum constants.
     */
    private val allIndicators = UnitCardIndicatorType.values().map {
        UnitCardConfigurationUiState.Indicator(it, application.getString(it.stringRes))
    }

    /**
     * `allSensors` holds the loaded sensors with the selected ones first; the search filters this
     * list, and a save uses it to spot configured sensors that were not loaded.
     */
    private val allSensors = MutableStateFlow<List<UnitCardConfigurationDomain.Sensor>>(emptyList())

    fun handleUiEvent(uiEvent: UnitCardConfigurationUiEvent) {
        when (uiEvent) {
            is UnitCardConfigurationUiEvent.SelectUnitCardSection -> _uiState.value = _uiState.value.copy(selectedUnitCardSection = uiEvent.unitCardSection)
            UnitCardConfigurationUiEvent.LoadUnitCardConfiguration -> loadUnitCardConfiguration()
            is UnitCardConfigurationUiEvent.SelectTitleType -> {
                // A field choice is saved at once, and that save also persists any pending
                // indicator and sensor toggles.
                _uiState.value = _uiState.value.copy(titleType = uiEvent.titleType)
                saveUnitCardConfiguration()
            }
            is UnitCardConfigurationUiEvent.SelectSubtitleType -> {
                _uiState.value = _uiState.value.copy(subtitleType = uiEvent.subtitleType)
                saveUnitCardConfiguration()
            }
            is UnitCardConfigurationUiEvent.SelectBottomRowType -> {
                _uiState.value = _uiState.value.copy(bottomRowType = uiEvent.bottomRowType)
                saveUnitCardConfiguration()
            }
            is UnitCardConfigurationUiEvent.SelectIndicator -> selectIndicator(uiEvent.indicatorType)
            is UnitCardConfigurationUiEvent.UnselectIndicator -> unselectIndicator(uiEvent.indicatorType)
            is UnitCardConfigurationUiEvent.SelectSensor -> selectSensor(uiEvent.sensor)
            is UnitCardConfigurationUiEvent.UnselectSensor -> unselectSensor(uiEvent.sensor)
            is UnitCardConfigurationUiEvent.EnterSearchText -> search(uiEvent.searchText)
            UnitCardConfigurationUiEvent.SaveUnitCardConfiguration -> saveUnitCardConfiguration()
        }
    }

    private fun loadUnitCardConfiguration() {
        _uiState.value = _uiState.value.copy(loading = true)
        viewModelScope.launch {
            // Each emission of the configuration flow re-runs the initialization, so a later
            // emission overwrites selections made from an earlier one.
            loadUnitCardConfiguration.invoke().collectLatest {
                // A failure and a null result both fall back to the default configuration built
                // from the settings.
                it.either (
                    fnL = {
                        setDefaultUnitCardConfiguration()
                    }, fnR = {
                        if (it != null) {
                            unitCardConfiguration.value = it.toPresentationModel()
                            initFields()
                            initIndicators()
                            // Fields and indicators are set before the sensor load starts.
                            // loading is cleared only when the sensor load finishes, on either
                            // result.
                            loadSensorsForUnitCardConfiguration()
                        } else {
                            setDefaultUnitCardConfiguration()
                        }
                    }
                )
            }
        }
    }

    private fun setDefaultUnitCardConfiguration() {
        // If the settings fail to load, the fields and indicators come from whatever
        // `unitCardConfiguration` already holds. On success the default gets a bottom row from the
        // settings flag, for example GEO_FENCES when `isUseGeofencesInsteadAddress` is true and
        // ADDRESS otherwise.
        loadSettings.execute {
            it.either ({
                initFields()
                initIndicators()
                loadSensorsForUnitCardConfiguration()
            }, { settings ->
                unitCardConfiguration.value = UnitCardConfiguration.default().copy(
                    bottomRow = if(settings.isUseGeofencesInsteadAddress) UnitCardFieldType.GEO_FENCES else UnitCardFieldType.ADDRESS
                )
                initFields()
                initIndicators()
                loadSensorsForUnitCardConfiguration()
            })
        }
    }

    /**
     * Must run after `unitCardConfiguration` is set, since it copies the three field types from it
     * into the UI state.
     */
    private fun initFields() {
        _uiState.value = _uiState.value.copy(
            titleType = unitCardConfiguration.value.title,
            subtitleType = unitCardConfiguration.value.subtitle,
            bottomRowType = unitCardConfiguration.value.bottomRow
        )
    }

    /**
     * The selection is rebuilt from the configuration and the indicator list is shown again under
     * the current search text.
     */
    private fun initIndicators() {
        _uiState.value = _uiState.value.copy(
            selectedIndicatorTypes = unitCardConfiguration.value.indicators.toSet()
        )
        search(_uiState.value.searchText)
    }

    private fun loadSensorsForUnitCardConfiguration() {
        loadSensorsForUnitCardConfiguration.execute {
            it.either ({ failure ->
                if (failure == Failure.TooManyItems) {
                    _uiState.value = _uiState.value.copy(loading = false, tooManyUnits = true)
                } else {
                    _uiState.value = _uiState.value.copy(loading = false)
                }
                failure
            }, { sensors ->
                val selectedSensors = sensors.filter { sensor -> unitCardConfiguration.value.sensors.any { it.name == sensor.name }}.toSet()
                // Selected sensors go first, followed by the rest
                val allSensors: MutableList<UnitCardConfigurationDomain.Sensor> = mutableListOf()
                allSensors.addAll(sensors.filter { selectedSensors.contains(it) })
                allSensors.addAll(sensors.filter { !selectedSensors.contains(it) })
                this.allSensors.value = allSensors
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    selectedSensors = selectedSensors
                )
                // The search is re-applied so that `shownSensors` reflects the newly loaded and
                // reordered list under the current search text.
                search(_uiState.value.searchText)
                sensors
            })
        }
    }

    /**
     * The selection is copied into a new set rather than changed in place; adding an indicator
     * that is already selected leaves the set as it was.
     */
    private fun selectIndicator(indicatorType: UnitCardIndicatorType) {
        val selectedIndicatorTypes = _uiState.value.selectedIndicatorTypes.toMutableSet()
        selectedIndicatorTypes.add(indicatorType)
        _uiState.value = _uiState.value.copy(selectedIndicatorTypes = selectedIndicatorTypes)
    }

    private fun unselectIndicator(indicatorType: UnitCardIndicatorType) {
        val selectedIndicatorTypes = _uiState.value.selectedIndicatorTypes.toMutableSet()
        selectedIndicatorTypes.remove(indicatorType)
        _uiState.value = _uiState.value.copy(selectedIndicatorTypes = selectedIndicatorTypes)
    }

    /**
     * Sensors are toggled by equality on the instances shown from `allSensors`, unlike the name
     * matching used when the list is loaded.
     */
    private fun selectSensor(sensor: UnitCardConfigurationDomain.Sensor) {
        val selectedSensors = _uiState.value.selectedSensors.toMutableSet()
        selectedSensors.add(sensor)
        _uiState.value = _uiState.value.copy(selectedSensors = selectedSensors)
    }

    private fun unselectSensor(sensor: UnitCardConfigurationDomain.Sensor) {
        val selectedSensors = _uiState.value.selectedSensors.toMutableSet()
        selectedSensors.remove(sensor)
        _uiState.value = _uiState.value.copy(selectedSensors = selectedSensors)
    }

    /**
     * Matching is a case-insensitive substring test on the name, for example "FU" matches "Fuel
     * level". An empty text shows every indicator and sensor.
     */
    private fun search(searchText: String) {
        _uiState.value = _uiState.value.copy(searchText = searchText)
        val indicators = if (searchText.isNotEmpty()) {
            allIndicators.filter { indicator -> indicator.name.lowercase().contains(searchText.lowercase()) }
        } else {
            allIndicators
        }
        val sensors = if (searchText.isNotEmpty()) {
            allSensors.value.filter { sensor -> sensor.name.lowercase().contains(searchText.lowercase()) }
        } else {
            allSensors.value
        }
        _uiState.value = _uiState.value.copy(shownIndicators = indicators, shownSensors = sensors)
    }

    private fun saveUnitCardConfiguration() {
        val currentSensors = unitCardConfiguration.value.sensors
        // Keep configured sensors that are not among the loaded ones
        val sensorsToSave = currentSensors.filter { !allSensors.value.contains(it) }.toMutableList()
        sensorsToSave.addAll(_uiState.value.selectedSensors)
        unitCardConfiguration.value = unitCardConfiguration.value.copy(
            title = _uiState.value.titleType,
            subtitle = _uiState.value.subtitleType,
            bottomRow = _uiState.value.bottomRowType,
            indicators = _uiState.value.selectedIndicatorTypes.toList().sortedBy { it.ordinal },
            sensors = sensorsToSave.sortedBy { it.name }
        )
        // The configuration is persisted after the in-memory copy is updated; nothing here reads
        // the result of the save.
        saveUnitCardConfiguration.invoke(unitCardConfiguration.value.toDomainModel())
    }
}
