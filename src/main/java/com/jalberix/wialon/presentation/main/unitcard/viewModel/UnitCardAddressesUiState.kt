/*
 * Holds, per unit id, the address text for the unit card.
 */
package com.jalberix.wialon.presentation.main.unitcard.viewModel

data class UnitCardAddressesUiState(
  val addressesByUnitId: Map<Long, String> = emptyMap()
)
