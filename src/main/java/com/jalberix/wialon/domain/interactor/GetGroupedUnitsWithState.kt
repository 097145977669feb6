package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The monitored groups of the current monitoring mode, each with its units and their states.
 */
class GetGroupedUnitsWithState @Inject constructor(
    private val itemRepository: ItemRepository,
    private val sessionRepository: SessionRepository
) : UseCase<Map<Group, Map<AppUnit, UnitState>>>() {

    /**
     * Emits once, computed on IO. A unit with no known state gets an empty UnitState, so it is
     * still listed.
     */
    operator fun invoke(): Flow<Map<Group, Map<AppUnit, UnitState>>> = flow {
        // States are read once, before the groups, and looked up by unit id for every group.
        val states = itemRepository.getUnitStates()
        // The hosting flag picks which monitoring list the groups come from.
        val groups = itemRepository.getGroupedUnits(sessionRepository.isHostingMonitoringMode())
        // associateWith keys by unit, so a unit listed twice in one group ends up as one entry.
        emit(groups.mapValues { (_, units) -> units.associateWith { states[it.id] ?: UnitState() } })
    }.flowOn(Dispatchers.IO)
}
