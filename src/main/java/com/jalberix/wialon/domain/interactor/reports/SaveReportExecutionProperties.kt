/*
 * Saves report execution properties through the session repository as fire-and-forget work: invoke
 * launches in useCaseScope and returns immediately, giving callers no result or failure.
 */
package com.jalberix.wialon.domain.interactor.reports

import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.entities.reports.ReportExecutionPropertiesDomain
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class SaveReportExecutionProperties @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<Unit>() {

    operator fun invoke(reportExecutionProperties: ReportExecutionPropertiesDomain) {
        useCaseScope.launch {
            // The empty collect drives the flow from executeUseCase and discards what it emits.
            executeUseCase { sessionRepository.saveReportExecutionProperties(reportExecutionProperties) }
                .collect { }
        }
    }
}
