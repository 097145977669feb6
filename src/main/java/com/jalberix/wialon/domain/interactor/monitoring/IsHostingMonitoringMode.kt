/*
 * Returns the session's hosting monitoring mode flag in Right. Several use cases here read the
 * same session flag and pass it on to the item and session repositories.
 */
package com.jalberix.wialon.domain.interactor.monitoring

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

class IsHostingMonitoringMode @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Boolean>() {

    override suspend fun run(): Either<Failure, Boolean> = right(sessionRepository.isHostingMonitoringMode())
}
