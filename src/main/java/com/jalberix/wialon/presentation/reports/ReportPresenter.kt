package com.jalberix.wialon.presentation.reports

import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.data.repository.reports.ReportTemplateData
import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.entities.reports.ReportExecutionPropertiesDomain
import com.jalberix.wialon.domain.interactor.reports.GetReportExecutionProperties
import com.jalberix.wialon.domain.interactor.reports.SaveReportExecutionProperties
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.presentation.support.TimeUtils
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The report screen's data: the name of the unit or group, the account's report templates for its
 * item type, and the report interval (epoch millis), saved on every change and restored next time.
 */
class ReportPresenter(
    private val getReportExecutionProperties: GetReportExecutionProperties,
    private val saveReportExecutionProperties: SaveReportExecutionProperties,
    private val itemRepository: ItemRepository,
    private val itemRemote: ItemRemote,
    private val sessionRepository: SessionRepository
) {

    /** The user's time zone, in which the interval is picked. */
    fun timeZone(): TimeZone = sessionRepository.getServerTimeWithZone().timeZoneOrDefault

    suspend fun loadItemName(unitId: Long?, groupId: Long?): String? = withContext(Dispatchers.IO) {
        // The unit wins when both ids are set. Null when the id is not in the searched list, which
        // includes a null groupId.
        if (unitId != null) itemRepository.searchUnits().find { it.id == unitId }?.name
        else itemRepository.searchGroups().find { it.id == groupId }?.name
    }

    /** type is the item type the templates report on: "avl_unit" or "avl_unit_group". */
    suspend fun loadTemplates(type: String): List<ReportTemplateData> = withContext(Dispatchers.IO) {
        // Loads every template of the session's resource, then keeps only those for the given item
        // type.
        itemRemote.loadReportsTemplate(sessionRepository.getResourceId(), sessionRepository.getSid()).filter { it.type == type }
    }

    /** The saved interval, or today from midnight until now. */
    suspend fun loadInterval(): Pair<Long, Long> {
        (getReportExecutionProperties().first() as? Either.Right)?.b?.let { return it.timeFrom to it.timeTo }
        // Used when nothing was saved or the stored read gave Left.
        return TimeUtils.todayUntilNow(timeZone())
    }

    /**
     * Stores both ends together, so changing one end saves the other again unchanged.
     */
    fun saveInterval(timeFrom: Long, timeTo: Long) =
        saveReportExecutionProperties(ReportExecutionPropertiesDomain(timeFrom, timeTo))
}
