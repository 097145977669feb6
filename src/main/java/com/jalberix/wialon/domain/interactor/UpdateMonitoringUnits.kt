/*
 * Stores the unit id list from params as the monitoring list, then resyncs the server session for
 * units. The store comes first so that the resync follows the new list.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * Replaces the monitored units with the given ids; then the server session follows.
 */
class UpdateMonitoringUnits @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val itemRepository: ItemRepository
) : UseCase<Unit>() {

    /**
     * Both fields keep their last params values between runs; the defaults store an empty list.
     */
    private var unitIds: List<Long> = emptyList()
    private var syncWithWeb = false

    /**
     * syncWithWeb selects the hosting monitoring list.
     */
    fun params(unitIds: List<Long>, syncWithWeb: Boolean): UpdateMonitoringUnits {
        this.unitIds = unitIds
        this.syncWithWeb = syncWithWeb
        return this
    }

    override suspend fun run(): Either<Failure, Unit> {
        sessionRepository.updateMonitoringIds(unitIds, syncWithWeb)
        // true makes updateSessionItems follow the unit list rather than the group list.
        return right(itemRepository.updateSessionItems(true))
    }
}
