/*
 * Joins every stored unit to its state, which is read once as a map keyed by unit id.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

/**
 * Every stored unit with its state, null when no state is known.
 */
class GetAllUnitsWithState @Inject constructor(
    private val itemRepository: ItemRepository
) : UseCase<List<Pair<AppUnit, UnitState?>>>() {

    override suspend fun run(): Either<Failure, List<Pair<AppUnit, UnitState?>>> {
        val states = itemRepository.getUnitStates()
        // Each unit is looked up by it.id, and a unit missing from the map pairs with null but
        // stays listed, so the result has one pair per unit, in getAllUnits order.
        return right(itemRepository.getAllUnits().map { it to states[it.id] })
    }
}
