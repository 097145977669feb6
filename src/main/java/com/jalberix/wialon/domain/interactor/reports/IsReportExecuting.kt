/*
 * Returns straight from the reports repository whether a report is running, without UseCase or
 * Either.
 */
package com.jalberix.wialon.domain.interactor.reports

import com.jalberix.wialon.domain.repository.ReportsRepository

import javax.inject.Inject

class IsReportExecuting @Inject constructor(
    private val reportsRepository: ReportsRepository
) {

    fun isReportExecuting(): Boolean = reportsRepository.isReportExecuting()
}
