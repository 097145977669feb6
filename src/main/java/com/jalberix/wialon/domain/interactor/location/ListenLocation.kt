/*
 * Switches device location updates on or off through the location repository, following the flag
 * given to params.
 */
package com.jalberix.wialon.domain.interactor.location

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.LocationRepository

import javax.inject.Inject

/**
 * Starts (true) or stops (false) listening to device location changes.
 */
class ListenLocation @Inject constructor(
    private val locationRepository: LocationRepository
) : UseCase<Unit>() {

    /**
     * Starts false, so a run before any params call asks the repository to stop listening.
     */
    private var isListen = false

    fun params(isListen: Boolean): ListenLocation {
        this.isListen = isListen
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(locationRepository.listenLocation(isListen))
}
