/*
 * Decides whether to show the customizable unit card promo: false once server time is past a fixed
 * cutoff, otherwise true only when the repository marks the promo as required and not skipped.
 */
package com.jalberix.wialon.domain.interactor.promo.customizableUnitCard

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

class IsPromoForCustomizableUnitCardRequired @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Boolean>() {

    companion object {
        const val FEB_02_29_IN_SEC = 1709150400
    }

    override suspend fun run(): Either<Failure, Boolean> {
        val timeWithZone = sessionRepository.getServerTimeWithZone()
        // Comparison is strict, so a server time exactly equal to the cutoff still falls through
        // to the repository checks.
        return if ((timeWithZone.time) > FEB_02_29_IN_SEC) {
            right(false)
        } else {
            right(
                sessionRepository.isPromoForCustomizableUnitCardRequired()
                        && !sessionRepository.isPromoForCustomizableUnitCardSkipped()
            )
        }
    }

}
