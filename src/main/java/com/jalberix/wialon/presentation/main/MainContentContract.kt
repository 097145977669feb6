package com.jalberix.wialon.presentation.main

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MVP contract of the monitoring screen: Units and Groups tabs, search field and monitoring menu.
 */
interface MainContentContract {
    interface ContractView : MvpView {
        /**
         * 0 is the Units tab, 1 the Groups tab.
         */
        fun setMonitoringTab(index: Int)
    }

    interface Presenter : MvpPresenter<ContractView> {
        fun trackScreen()
        fun setMonitoringTab(index: Int)
        /**
         * The answer comes back through ContractView.setMonitoringTab rather than as a return
         * value.
         */
        fun getMonitoringTab()
        fun stopUpdate()
        /**
         * isUnitTab is true while the Units tab is selected.
         */
        fun changeVisibility(isUnitTab: Boolean)
        fun configureUnitCard()
        fun postAnalyticsEvent(name: String)
    }
}
