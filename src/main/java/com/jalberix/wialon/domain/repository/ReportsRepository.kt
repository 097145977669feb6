package com.jalberix.wialon.domain.repository

/**
 * Read synchronously by IsReportExecuting, without an Either wrapper.
 */
interface ReportsRepository {

    /**
     * True while a report is being executed; a second one cannot be started then.
     */
    fun isReportExecuting(): Boolean
}
