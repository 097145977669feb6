/*
 * Holds the UI state for a unit card: a configuration of which fields to show, plus address text
 * and geofence lists kept per unit id. Loading the configuration falls back to a settings-based
 * default when the stored one fails or is null, and that default is saved back. When a stored
 * configuration exists, one-shot session flags each post an analytics event once and are then
 * cleared. Address and geofence lookups run in viewModelScope and merge their results into maps
 * keyed by unit id. Lookup failures are ignored, so the earlier state stays.
 */
package com.jalberix.wialon.presentation.main.unitcard.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.GetAddresses
import com.jalberix.wialon.domain.interactor.GetGeoFences
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.model.UnitCardConfiguration
import com.jalberix.wialon.presentation.main.unitcard.model.toDomainModel
import com.jalberix.wialon.presentation.main.unitcard.model.toPresentationModel
import com.jalberix.wialon.presentation.model.PositionModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UnitCardViewModel @Inject constructor(
    private val loadUnitCardConfiguration: LoadUnitCardConfiguration,
    private val saveUnitCardConfiguration: SaveUnitCardConfiguration,
    private val loadSettings: LoadSettings,
    private val getAddresses: GetAddresses,
    private val getGeoFences: GetGeoFences,
    private val analyticsPostEvent: AnalyticsPostEvent,
    private val sessionRepository: SessionRepository
) : ViewModel() {

    /**
     * Starts from UnitCardConfiguration.default(), so collectors see a value before loading
     * finishes. The fallback path copies from whatever value is current and changes only
     * bottomRow.
     */
    private val _unitCardConfigurationUiState =
        MutableStateFlow(UnitCardConfiguration.default())
    val unitCardConfigurationUiState = _unitCardConfigurationUiState.asStateFlow()

    private val _addressesUiState =
        MutableStateFlow(UnitCardAddressesUiState())
    val addressesUiState = _addressesUiState.asStateFlow()

    private val _geoFencesUiState =
        MutableStateFlow(UnitCardGeoFencesUiState())
    val geoFencesUiState = _geoFencesUiState.asStateFlow()

    fun loadUnitCardConfiguration() {
        viewModelScope.launch {
            // With collectLatest, a new emission cancels a handler that is still running for the
            // previous one.
            loadUnitCardConfiguration.invoke().collectLatest { result ->
                result.either({
                    setDefaultUnitCardConfiguration()
                }, { unitCardConfiguration ->
                    if (unitCardConfiguration != null) {
                        _unitCardConfigurationUiState.value =
                            unitCardConfiguration.toPresentationModel()
                        // The flag is cleared before posting, so a later emission or call does not
                        // post the event again until the flag is set anew.
                        if (sessionRepository.postCardCustomizedAnalytics) {
                            sessionRepository.postCardCustomizedAnalytics = false
                            analyticsPostEvent(AnalyticsEvent("card_customized"))
                        }
                        if (sessionRepository.postCardSensorsAnalytics) {
                            sessionRepository.postCardSensorsAnalytics = false
                            // The parameter is the sensor count of the configuration just stored,
                            // so three sensors are sent as "3".
                            analyticsPostEvent(
                                AnalyticsEvent(
                                    "card_sensors",
                                    "card_sensors_param",
                                    _unitCardConfigurationUiState.value.sensors.size.toString()
                                )
                            )
                        }
                    } else {
                        setDefaultUnitCardConfiguration()
                    }
                })
            }
        }
    }

    /**
     * A null position returns without launching anything, and any existing entry for this unit is
     * kept.
     */
    fun getAddresses(unitId: Long, position: PositionModel?) {
        if (position == null) {
            return
        }
        viewModelScope.launch {
            // Only latitude and longitude come from the model; every other Position field is
            // passed as zero.
            getAddresses(
                Position(position.latitude, position.longitude, 0.0, 0, 0, 0, 0L, 0L)
            ).collectLatest { result ->
                result.either({
                }, { addresses ->
                    _addressesUiState.value = _addressesUiState.value.copy(
                        addressesByUnitId = _addressesUiState.value.addressesByUnitId.toMutableMap().apply {
                            // Address names are joined with ", ", so the names "Main St" and
                            // "Springfield" become "Main St, Springfield", and an empty list gives
                            // "". The result replaces any earlier string for this unit.
                            put(unitId, addresses.joinToString(separator = ", ") { it.name })
                        }
                    )
                })
            }
        }
    }

    fun getGeoFences(unitId: Long, position: PositionModel?) {
        if (position == null) {
            return
        }
        viewModelScope.launch {
            getGeoFences(
                Position(position.latitude, position.longitude, 0.0, 0, 0, 0, 0L, 0L)
            ).collectLatest { result ->
                result.either({
                }, { geoFences ->
                    _geoFencesUiState.value = _geoFencesUiState.value.copy(
                        geoFencesByUnitId = _geoFencesUiState.value.geoFencesByUnitId.toMutableMap().apply {
                            // The map is copied before put, so the state gets a new map instead of
                            // a change to the one collectors already hold. Entries for other units
                            // carry over.
                            put(unitId, geoFences)
                        }
                    )
                })
            }
        }
    }

    /**
     * Passes the event straight to the analytics use case, with no session-flag checks.
     */
    fun postAnalytics(event: AnalyticsEvent) {
        analyticsPostEvent(event)
    }

    // Picks the location field from the user settings and stores the resulting configuration.
    private fun setDefaultUnitCardConfiguration() {
        // On failure, the lambda only returns the failure, so the configuration is left unchanged
        // and nothing is saved.
        loadSettings.execute {
            it.either({ failure ->
                failure
            }, { mapSettings ->
                _unitCardConfigurationUiState.value =
                    _unitCardConfigurationUiState.value.copy(bottomRow = if (mapSettings.isUseGeofencesInsteadAddress) UnitCardFieldType.GEO_FENCES else UnitCardFieldType.ADDRESS)
                // Persists the fallback configuration, which happens each time the stored one is
                // missing or fails to load.
                saveUnitCardConfiguration(_unitCardConfigurationUiState.value.toDomainModel())
            })
        }
    }
}
