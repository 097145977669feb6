/*
 * Marks the customizable unit card promo as hidden through the session repository and returns
 * right(Unit) once that call finishes, so callers only ever see success from run.
 */
package com.jalberix.wialon.domain.interactor.promo.customizableUnitCard

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

class HidePromoForCustomizableUnitCard @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> {
        sessionRepository.hidePromoForCustomizableUnitCard()
        return right(Unit)
    }

}
