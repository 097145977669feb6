/*
 * Saves the chosen monitoring tab as the session's units-mode flag; the tab is set through params.
 */
package com.jalberix.wialon.domain.interactor.monitoring

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * Remembers the monitoring tab: 0 for units, any other index for groups.
 */
class SetMonitoringTab @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Unit>() {

    /**
     * Starts at 0, so a run without params stores units mode.
     */
    private var tab = 0

    fun params(tab: Int): SetMonitoringTab {
        this.tab = tab
        return this
    }

    /**
     * The index itself is not kept; tab 1 and tab 5 both store false.
     */
    override suspend fun run(): Either<Failure, Unit> =
        right(sessionRepository.setIsUnitsMonitoringMode(tab == 0))
}
