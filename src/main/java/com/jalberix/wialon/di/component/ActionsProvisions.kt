package com.jalberix.wialon.di.component

import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.domain.interactor.reports.GetReportExecutionProperties_Factory
import com.jalberix.wialon.domain.interactor.reports.SaveReportExecutionProperties_Factory
import com.jalberix.wialon.presentation.commands.CommandsService
import com.jalberix.wialon.presentation.reports.ReportPresenter
import com.jalberix.wialon.presentation.unitedit.UnitEditPresenter

/**
 * Providers of the unit and group action screens: report, commands and unit edit. They need only the
 * app's objects, so the screens get them from the app component.
 */
fun AppComponent.reportPresenter() = ReportPresenter(
    GetReportExecutionProperties_Factory.newInstance(sessionRepository),
    SaveReportExecutionProperties_Factory.newInstance(sessionRepository),
    itemRepository,
    itemRemote,
    sessionRepository
)

/**
 * Each call builds a new service; UrlSource is one object shared by all callers.
 */
fun AppComponent.commandsService() = CommandsService(apiClient, UrlSource, sessionRepository)

/**
 * Gets the app's single EventBus, the same instance the item repository holds.
 */
fun AppComponent.unitEditPresenter() = UnitEditPresenter(itemRepository, itemRemote, sessionRepository, eventBus)
