/*
 * Declares both sides of the unit details screen. The view receives unit lists, single unit
 * updates, the saved tab, navigation targets and menu state. The presenter takes user actions and
 * lifecycle calls, and answers through these view callbacks, through navigation or through
 * analytics events.
 */
package com.jalberix.wialon.presentation.main.units

import com.jalberix.wialon.presentation.AnalyticsPresenter
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.model.UnitModel
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

interface UnitContract {
  interface ContractView : BaseMvpView {
    fun onUnitsLoaded(units: List<UnitModel>)
    fun onUpdateUnit(unit: UnitModel)
    fun showNavigationApps(latitude: Double, longitude: Double)
    /**
     * Receives the pair stored by setUnitInfoTab once getUnitInfoTab reads it back.
     */
    fun selectTab(tab: Int, openState: Int)
    fun showMenu(isReportExecuting: Boolean)
  }

  interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
    fun postUnitCenteringAnalytics(parameterValue: String)
    fun setUnitInfoTab(tab: Int, openState: Int)
    fun getUnitInfoTab()
    fun getUnit(unitId: Long)
    fun updateUnit(id: Long)
    /**
     * Pair it with disableUnitsUpdateNotification, which stops the reloads this starts.
     */
    fun receiveUnitsUpdateNotification(id: Long)
    fun disableUnitsUpdateNotification()
    fun mapCrashEvent(message: String?)
    fun checkReportAndShowMenu()
    fun openNavigateApp(
      latitude: Double?,
      longitude: Double?
    )

    fun navigateToReports(itemIds: List<Long?>)
    fun shareLocation(unitsIds: LongArray)
    fun copyCoordinates(coordinates: String)
    fun openMenuAnalytic()
    fun showUnitEditScreen(unit: UnitModel)
  }
}
