/*
 * Posts analytics events in two ways: params stores an event that run posts when execute is
 * called, while invoke posts its argument directly in its own coroutine.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.repository.AnalyticsRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class AnalyticsPostEvent @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) : UseCase<Unit>() {

    /**
     * Must be set through params before execute, or run throws, which execute turns into a Left.
     */
    private lateinit var event: AnalyticsEvent

    /**
     * Returns this, so params(e).execute() chains in one expression.
     */
    fun params(event: AnalyticsEvent): AnalyticsPostEvent {
        this.event = event
        return this
    }

    override suspend fun run(): Either<Failure, Unit> = right(analyticsRepository.postEvent(event))

    /**
     * Fire-and-forget; unlike params and execute, each call posts its own event even when calls
     * follow each other at once.
     */
    operator fun invoke(event: AnalyticsEvent) {
        useCaseScope.launch {
            // The empty collect starts the flow; a failure arrives as a Left and is dropped.
            executeUseCase { analyticsRepository.postEvent(event) }.collect { }
        }
    }
}
