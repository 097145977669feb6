package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

class SetUnitInfoTab @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Unit>() {

    /**
     * Pair(0, 0) until params is set, so running unset stores the first tab with panel state 0.
     */
    private var tab = Pair(0, 0)

    /**
     * The tab and the open state of the sliding panel, read back in the same order.
     */
    fun params(tab: Pair<Int, Int>): SetUnitInfoTab {
        this.tab = tab
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(sessionRepository.setUnitInfoTab(tab))
}
