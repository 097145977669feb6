/*
 * Reads the session's units-mode flag and turns it into a tab index, never yielding Left.
 */
package com.jalberix.wialon.domain.interactor.monitoring

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * The remembered monitoring tab: 0 for units, 1 for groups.
 */
class GetMonitoringTab @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Int>() {

    /**
     * Only 0 or 1 can come out: a true flag gives 0, and false gives 1.
     */
    override suspend fun run(): Either<Failure, Int> =
        right(if (sessionRepository.isUnitsMonitoringMode()) 0 else 1)
}
