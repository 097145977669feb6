/*
 * Exposes the stored unit card configuration from the session repository as a flow of Either, and
 * the value may be null, so callers must handle a missing configuration as well as failures.
 */
package com.jalberix.wialon.domain.interactor.unitCardConfiguration

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class LoadUnitCardConfiguration @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<UnitCardConfigurationDomain?>() {

    operator fun invoke(): Flow<Either<Failure, UnitCardConfigurationDomain?>> = executeUseCase {
        sessionRepository.loadUnitCardConfiguration()
    }
}
