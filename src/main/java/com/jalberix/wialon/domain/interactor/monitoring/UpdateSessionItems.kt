package com.jalberix.wialon.domain.interactor.monitoring

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

/**
 * Brings the server session in line with the monitoring list of units (isUnits) or groups.
 */
class UpdateSessionItems @Inject constructor(
    private val itemRepository: ItemRepository
) : UseCase<Unit>() {

    /**
     * Defaults to units; pass false after changing the group list, as UpdateMonitoringGroups does.
     */
    private var isUnits = true

    fun params(isUnits: Boolean): UpdateSessionItems {
        this.isUnits = isUnits
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(itemRepository.updateSessionItems(isUnits))
}
