/*
 * Switches server polling on or off through the item state repository; params chooses the
 * direction before run.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.ItemStateRepository

import javax.inject.Inject

/**
 * Starts (true) or stops (false) polling the server for unit updates.
 */
class ListenEvents @Inject constructor(
    private val itemStateRepository: ItemStateRepository
) : UseCase<Unit>() {

    /**
     * Defaults to false, so a run before any params call asks the repository to stop polling.
     */
    private var isListen = false

    fun params(isListen: Boolean): ListenEvents {
        this.isListen = isListen
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(itemStateRepository.listenEvents(isListen))
}
