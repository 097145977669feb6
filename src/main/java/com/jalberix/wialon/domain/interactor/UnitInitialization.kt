/*
 * Starts an update of a unit's data flags and events on the use case's own scope, so invoke
 * returns at once and gives no result.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.repository.EventsRepository
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class UnitInitialization @Inject constructor(
    private val eventsRepository: EventsRepository,
    private val sessionRepository: SessionRepository,
    private val itemRepository: ItemRepository
) : UseCase<Unit>() {

    operator fun invoke(unitId: Long) {
        useCaseScope.launch {
            // The empty collect only drives the call to completion, and whatever it emits is
            // discarded.
            executeUseCase { itemRepository.updateUnitDataFlagsAndEvents(unitId) }.collect { }
        }
    }
}
