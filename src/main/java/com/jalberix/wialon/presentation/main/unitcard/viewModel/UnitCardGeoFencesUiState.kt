/*
 * Holds, per unit id, the list of geofences for the unit card.
 */
package com.jalberix.wialon.presentation.main.unitcard.viewModel

import com.jalberix.wialon.domain.entities.GeoFence

data class UnitCardGeoFencesUiState(
    val geoFencesByUnitId: Map<Long, List<GeoFence>> = emptyMap()
)
