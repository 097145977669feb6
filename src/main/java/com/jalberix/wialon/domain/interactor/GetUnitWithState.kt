/*
 * Looks up one unit by id and pairs it with its state. The id must be set through params before
 * run.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.left
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

class GetUnitWithState @Inject constructor(
    private val itemRepository: ItemRepository
) : UseCase<Pair<AppUnit, UnitState?>>() {

    /**
     * Starts at 0 and is overwritten by each params call, and run uses whatever was set last.
     */
    private var unitId = 0L

    fun params(unitId: Long): GetUnitWithState {
        this.unitId = unitId
        return this
    }

    /**
     * An unknown unit gives UnknownFailure.
     */
    override suspend fun run(): Either<Failure, Pair<AppUnit, UnitState?>> {
        // The state is only requested after the unit is found, because a missing unit returns from
        // run through the Elvis before the second repository call.
        val unit = itemRepository.getUnit(unitId) ?: return left(Failure.UnknownFailure)
        return right(unit to itemRepository.getUnitState(unitId))
    }
}
