/*
 * Asks the item repository about the unit or the group monitoring list; params sets which one.
 */
package com.jalberix.wialon.domain.interactor.item

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

/**
 * True when the monitoring list of units (isUnits) or groups holds any ids.
 */
class AreNewMonitoringItemsAvailable @Inject constructor(
    private val itemRepository: ItemRepository
) : UseCase<Boolean>() {

    /**
     * Defaults to true, so a run without params checks the unit list.
     */
    private var isUnits = true

    fun params(isUnits: Boolean): AreNewMonitoringItemsAvailable {
        this.isUnits = isUnits
        return this
    }

    /**
     * Never yields Left, because the Boolean comes straight from the repository.
     */
    override suspend fun run(): Either<Failure, Boolean> =
        right(itemRepository.areNewMonitoringItemsAvailable(isUnits))
}
