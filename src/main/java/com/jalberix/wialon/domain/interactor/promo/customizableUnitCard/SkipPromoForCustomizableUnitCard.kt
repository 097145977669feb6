/*
 * Records through the session repository that the customizable unit card promo was skipped and
 * returns right(Unit). IsPromoForCustomizableUnitCardRequired returns false whenever the
 * repository reports it skipped.
 */
package com.jalberix.wialon.domain.interactor.promo.customizableUnitCard

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

class SkipPromoForCustomizableUnitCard @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> {
        sessionRepository.skipPromoForCustomizableUnitCard()
        return right(Unit)
    }

}
