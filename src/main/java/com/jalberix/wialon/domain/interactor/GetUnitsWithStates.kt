/*
 * Lists the units monitored in the current mode, each paired with its state. All states are read
 * once, and then the item repository is asked for the units of that mode.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * The monitored units of the current monitoring mode with their states, null when unknown.
 */
class GetUnitsWithStates @Inject constructor(
    private val itemRepository: ItemRepository,
    private val sessionRepository: SessionRepository
) : UseCase<List<Pair<AppUnit, UnitState?>>>() {

    override suspend fun run(): Either<Failure, List<Pair<AppUnit, UnitState?>>> {
        val states = itemRepository.getUnitStates()
        // The session's hosting flag is passed on to getUnits, so one code path serves both
        // monitoring modes. Each unit is then looked up by id and keeps its getUnits order.
        val units = itemRepository.getUnits(sessionRepository.isHostingMonitoringMode())
        return right(units.map { it to states[it.id] })
    }
}
