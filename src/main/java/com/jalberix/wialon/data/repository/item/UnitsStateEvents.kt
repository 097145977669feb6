package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.model.item.UnitStateData

/**
 * Live unit states by unit id.
 */
data class UnitsStateEvents(val unitStates: Map<Long, UnitStateData>)
