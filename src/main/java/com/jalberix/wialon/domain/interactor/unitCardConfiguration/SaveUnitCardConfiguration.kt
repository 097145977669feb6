/*
 * Saves a unit card configuration through the session repository without waiting: invoke launches
 * in useCaseScope, collects and discards the result, and returns nothing to the caller.
 */
package com.jalberix.wialon.domain.interactor.unitCardConfiguration

import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class SaveUnitCardConfiguration @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Unit>() {

    operator fun invoke(unitCardConfiguration: UnitCardConfigurationDomain) {
        useCaseScope.launch {
            executeUseCase { sessionRepository.saveUnitCardConfiguration(unitCardConfiguration) }
                .collect { }
        }
    }
}
