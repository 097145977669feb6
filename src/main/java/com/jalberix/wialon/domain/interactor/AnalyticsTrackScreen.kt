/*
 * Reports one screen view to analytics. params stores the name on this instance and returns the
 * instance for chaining, and run passes the stored name to the repository; run never yields Left.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.AnalyticsRepository

import javax.inject.Inject

class AnalyticsTrackScreen @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) : UseCase<Unit>() {

    private var screenName = ""

    fun params(screenName: String): AnalyticsTrackScreen {
        this.screenName = screenName
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(analyticsRepository.trackScreen(screenName))
}
