/*
 * Builds the group monitoring list from a map of groups to flags and stores it as group id to unit
 * ids. It then resyncs the server session for groups, after the store so that the resync follows
 * the new list.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * Rewrites the monitored groups: those mapped to true are kept, the rest removed; then the server
 * session follows.
 */
class UpdateMonitoringGroups @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val itemRepository: ItemRepository
) : UseCase<Unit>() {

    /**
     * Set only by params; with the empty default, run stores an empty group list.
     */
    private var groups: Map<Group, Boolean> = emptyMap()
    private var syncWithWeb = false

    /**
     * syncWithWeb selects the hosting monitoring list.
     */
    fun params(groups: Map<Group, Boolean>, syncWithWeb: Boolean): UpdateMonitoringGroups {
        this.groups = groups
        this.syncWithWeb = syncWithWeb
        return this
    }

    override suspend fun run(): Either<Failure, Unit> {
        // Example: {A(id 1, units [5, 6]) to true, B(id 2) to false} gives {1 to [5, 6]}. Two kept
        // groups with the same id collapse, and the one iterated later wins.
        val kept = groups.filterValues { it }.keys.associate { it.id to it.unitIds }
        sessionRepository.updateMonitoringIds(kept, syncWithWeb)
        return right(itemRepository.updateSessionItems(false))
    }
}
