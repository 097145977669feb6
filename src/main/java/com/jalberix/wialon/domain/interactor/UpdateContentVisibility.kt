package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.AnalyticsRepository
import com.jalberix.wialon.domain.repository.BatchRepository
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.ItemStateRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * Applies the edited monitoring list: the unit or group ids mapped to true are monitored, the
 * rest are not. Then the server session follows.
 */
class UpdateContentVisibility @Inject constructor(
    private val itemRepository: ItemRepository,
    private val batchRepository: BatchRepository,
    private val itemStateRepository: ItemStateRepository,
    private val session: SessionRepository,
    private val analyticsRepository: AnalyticsRepository
) : UseCase<Unit>() {

    /**
     * Ids mapped to false are only there to be left out; only true entries are written.
     */
    private var items: Map<Long, Boolean> = emptyMap()
    private var isUnits = true

    fun params(items: Map<Long, Boolean>, isUnits: Boolean): UpdateContentVisibility {
        this.items = items
        this.isUnits = isUnits
        return this
    }

    override suspend fun run(): Either<Failure, Unit> {
        // Read once so both branches write to the same monitoring list.
        val isHosting = session.isHostingMonitoringMode()
        if (isUnits) {
            // In unit mode, a plain list of the ids mapped to true is stored.
            session.updateMonitoringIds(items.filterValues { it }.keys.toList(), isHosting)
        } else {
            // A monitored group is stored with the ids of its units
            val groups = itemRepository.searchGroups().filter { items[it.id] == true }
            // Only groups returned by searchGroups count; an id mapped to true that it does not
            // return is dropped.
            session.updateMonitoringIds(groups.associate { it.id to it.unitIds }, isHosting)
        }
        // Runs after the list is written so the session update works from the new ids.
        return right(itemRepository.updateSessionItems(isUnits))
    }
}
