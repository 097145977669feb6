/*
 * Turns the location repository's nullable position into an Either, with Right for a known
 * position.
 */
package com.jalberix.wialon.domain.interactor.location

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.left
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.repository.LocationRepository

import javax.inject.Inject

/**
 * The device location; UnknownFailure while none is known.
 */
class GetLocation @Inject constructor(
    private val locationRepository: LocationRepository
) : UseCase<Position>() {

    /**
     * let runs only for a non-null position, and a null result falls through the Elvis to Left, so
     * run never returns Right(null).
     */
    override suspend fun run(): Either<Failure, Position> =
        locationRepository.getLocation()?.let { right(it) } ?: left(Failure.UnknownFailure)
}
