package com.jalberix.wialon.di.component

import com.jalberix.wialon.data.repository.history.HistoryDataRepository
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.GetAllUnitsWithState
import com.jalberix.wialon.domain.interactor.GetUnitInfoTab
import com.jalberix.wialon.domain.interactor.GetUnitWithState
import com.jalberix.wialon.domain.interactor.SetUnitInfoTab
import com.jalberix.wialon.domain.interactor.UpdateUnitInfoDataFlags
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.presentation.main.units.UnitPresenter

/**
 * The unit details screen's presenter, new per read, built from the app component's repositories.
 */
val ActivityComponent.unitPresenter: UnitPresenter
    get() = with(app) {
        // The use cases are made here, not injected, so each presenter holds its own instances;
        // the bus, navigators and repositories come from app.
        UnitPresenter(
            GetAllUnitsWithState(itemRepository),
            eventBus,
            GetUnitWithState(itemRepository),
            intentNavigator,
            analyticsPostEvent(),
            GetUnitInfoTab(sessionRepository),
            SetUnitInfoTab(sessionRepository),
            appNavigator,
            IsReportExecuting(reportsRepository),
            AnalyticsTrackScreen(analyticsRepository),
            UpdateUnitInfoDataFlags(itemRepository)
        )
    }

/** The unit card's view model of the unit details header, new per read. */
val ActivityComponent.unitCardViewModel get() = app.unitCardViewModel()

/** The unit's history of the day from the server and the notification store (the History page). */
fun ActivityComponent.historyRepository() = HistoryDataRepository(app.sessionLocal, app.apiClient, app.notificationLocal)
