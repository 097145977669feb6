package com.jalberix.wialon.domain.interactor.item

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

/**
 * While the session asks for it, an empty unit monitoring list is filled with all units, once;
 * the result says whether units were added.
 */
class AddUnitsIfMonitoringListIsEmpty @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val itemRepository: ItemRepository
) : UseCase<Boolean>() {

    override suspend fun run(): Either<Failure, Boolean> {
        val isHosting = sessionRepository.isHostingMonitoringMode()
        // An unset flag or a non-empty list ends here with false and leaves everything as it was.
        if (!sessionRepository.getAddUnitsIfMonitoringListIsEmpty()
            || sessionRepository.getMonitoringUnitIds(isHosting, true).isNotEmpty()
        ) {
            return right(false)
        }
        // All units returned by searchUnits; if there are none, the list stays empty but the flag
        // is still cleared.
        sessionRepository.updateMonitoringIds(itemRepository.searchUnits().map { it.id }, isHosting)
        // Cleared so the fill happens only once, even if the list is emptied again later.
        sessionRepository.setAddUnitsIfMonitoringListIsEmpty(false)
        // Runs last so the session follows the list just written.
        itemRepository.updateSessionItems(true)
        return right(true)
    }
}
