/*
 * Opens screens over the current one by pushing a new controller onto MainActivity's router
 * through showFullScreen, so each call stacks a screen and back pops it again. shareLocation is
 * the only call that pushes nothing; it passes the unit ids to the activity's shareLocation
 * extension.
 */
package com.jalberix.wialon.presentation

import com.jalberix.wialon.presentation.main.visibility.ContentVisibilityController
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationAnalytics
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationController
import com.jalberix.wialon.presentation.main.units.UnitController
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.reports.ReportController
import com.jalberix.wialon.presentation.share.shareLocation
import com.jalberix.wialon.presentation.unitedit.UnitEditController

/**
 * Opens the app's screens over the current one in MainActivity's router.
 */
class AppNavigator(private val activity: MainActivity) {

    fun showUnitInfo(unitId: Long, unitName: String, unit: UnitModel?) {
        // The id and name are passed on their own, even when unit is null.
        activity.showFullScreen(UnitController(unitId, unitName, unit))
    }

    fun changeVisibility(isUnitTab: Boolean) {
        activity.showFullScreen(ContentVisibilityController(isUnitTab))
    }

    fun configureUnitCard(source: UnitCardConfigurationAnalytics) {
        activity.showFullScreen(UnitCardConfigurationController(source))
    }

    /** itemIds: the unit id and the group id, one of them null. */
    fun showReport(itemIds: List<Long?>) {
        // Exactly one entry of itemIds is expected to be non-null.
        activity.showFullScreen(ReportController(itemIds))
    }

    fun showUnitEditScreen(unit: UnitModel) {
        // The edit screen gets the whole unit model, not just its id.
        activity.showFullScreen(UnitEditController(unit))
    }

    fun shareLocation(unitIds: LongArray) {
        // All the ids go to one share call rather than one call per unit.
        activity.shareLocation(unitIds)
    }
}
