/*
 * Exposes the saved report execution properties as a Flow of Either. invoke hands executeUseCase a
 * block that reads them from the session repository.
 */
package com.jalberix.wialon.domain.interactor.reports

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.reports.ReportExecutionPropertiesDomain
import com.jalberix.wialon.domain.repository.SessionRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class GetReportExecutionProperties @Inject constructor(
    private val sessionRepository: SessionRepository
) : UseCase<ReportExecutionPropertiesDomain?>() {

    /**
     * Emits once; the value is null when nothing has been saved.
     */
    operator fun invoke(): Flow<Either<Failure, ReportExecutionPropertiesDomain?>> = executeUseCase {
        // The UseCase type parameter is nullable, so a missing value is carried as a null result
        // rather than turned into a Failure here.
        sessionRepository.getReportExecutionProperties()
    }
}
