/*
 * Declares the MVP contract for the units list screen, pairing a Mosby presenter with the view it
 * attaches to. The presenter takes user actions such as loading, opening, sharing, editing,
 * reporting on or removing units. The view exposes callbacks for delivering units, toggling
 * progress, opening navigation apps and showing promos.
 */
package com.jalberix.wialon.presentation.main.units

import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.model.UnitModel
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

interface UnitsListContract {
    interface ContractView : BaseMvpView {
        fun onUnitsLoaded(units: List<UnitModel>)
        fun newUnitsAvailable()
        fun showProgressBar(show: Boolean)
        fun showNavigationApps(latitude: Double, longitude: Double)
        fun isSyncWithWeb(syncWithWeb: Boolean)
        fun showPromoForCustomizableUnitCard()
        fun showPromoForMonitoringListSwipe()
    }

    interface Presenter : MvpPresenter<ContractView> {
        /**
         * Callers that omit showProgress get true; implementations cannot restate the default,
         * since Kotlin forbids default values on overriding functions.
         */
        fun loadUnits(showProgress: Boolean = true)
        fun goToUnitInfo(id: Long, name: String, unit: UnitModel)
        fun addNewUnits()
        fun clearNewUnits()
        fun openNavigateApp(latitude: Double?, longitude: Double?)
        fun showUnitEditScreen(unit: UnitModel)
        fun shareLocation(id: LongArray)
        fun navigateToReports(listIds: List<Long?>)
        fun configureUnitCard()
        fun updateSessionItems()
        fun postSearchAnalytics()
        fun copyCoordinates(coordinates: String)
        fun skipPromoForCustomizableUnitCard()
        fun hidePromoForCustomizableUnitCard()
        fun hidePromoForMonitoringListSwipe()
        fun stopUpdate()
        fun isReportExecuting(): Boolean
        /**
         * Returns Unit rather than Boolean, so any answer has to reach the view through
         * ContractView.isSyncWithWeb(Boolean).
         */
        fun isSyncWithWeb()
        fun deleteFromMonitoringList(unitId: Long)
    }
}
