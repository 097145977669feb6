/*
 * Presenter for the main monitoring screen that turns view requests into use-case and navigator
 * calls. The selected monitoring tab is saved through one use case and read back through another,
 * whose success result is pushed to the attached view. Screen tracking and named analytics events
 * go to the analytics use cases, while visibility changes and unit card configuration go to the
 * app navigator. It holds no state of its own beyond the injected collaborators.
 */
package com.jalberix.wialon.presentation.main

import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.monitoring.GetMonitoringTab
import com.jalberix.wialon.domain.interactor.monitoring.SetMonitoringTab
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationAnalytics
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

class MainContentPresenter @Inject constructor(private val getMonitoringTab: GetMonitoringTab,
                                               private val setMonitoringTab: SetMonitoringTab,
                                               private val appNavigator: AppNavigator,
                                               private val analyticsTrackScreen: AnalyticsTrackScreen,
                                               private var analyticsPostEvent: AnalyticsPostEvent) :
        MvpBasePresenter<MainContentContract.ContractView>(),
        MainContentContract.Presenter
{

    override fun trackScreen() {
        analyticsTrackScreen.params("path_unit_list").execute { }
    }

    override fun setMonitoringTab(index: Int) {
        setMonitoringTab.params(index).execute()
    }

    override fun getMonitoringTab() {
        // The left result is ignored; the right one is the tab index, passed on only while a view
        // is still attached.
        getMonitoringTab.execute {
            it.either(
                {},
                { num ->
                    view?.setMonitoringTab(num)
                }
            )
        }
    }

    override fun stopUpdate() {
    }

    override fun attachView(view: MainContentContract.ContractView) {
        super.attachView(view)
    }

    override fun changeVisibility(isUnitTab: Boolean) {
        appNavigator.changeVisibility(isUnitTab)
    }

    override fun configureUnitCard() {
        // Marks the monitoring menu as where the configuration request came from.
        appNavigator.configureUnitCard(UnitCardConfigurationAnalytics.CAME_FROM_MONITORING_MENU)
    }

    override fun postAnalyticsEvent(name: String) {
        analyticsPostEvent.params(AnalyticsEvent(name)).execute { }
    }
}
