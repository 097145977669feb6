/*
 * Drives the unit details screen. It loads all units or a single unit through use cases, turns
 * each unit and state pair into a UnitModel, and passes the result to the view only while the view
 * is attached. A subscription to unit update events keeps the list fresh while details are open.
 * infoUnitId records which unit the extended info request was last moved to. Menu actions post an
 * analytics event before they navigate or copy.
 */
package com.jalberix.wialon.presentation.main.units

import com.jalberix.wialon.di.ActivityContext
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.GetAllUnitsWithState
import com.jalberix.wialon.domain.interactor.GetUnitInfoTab
import com.jalberix.wialon.domain.interactor.GetUnitWithState
import com.jalberix.wialon.domain.interactor.SetUnitInfoTab
import com.jalberix.wialon.domain.interactor.UpdateUnitInfoDataFlags
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.model.UnitModel
import javax.inject.Inject

@ActivityContext
class UnitPresenter @Inject constructor(
  private var getAllUnits: GetAllUnitsWithState,
  subscriber: EventSubscriber,
  private var getUnit: GetUnitWithState,
  private var intentNavigator: IntentNavigator,
  private var analyticsPostEvent: AnalyticsPostEvent,
  private val getUnitInfoTab: GetUnitInfoTab,
  private val setUnitInfoTab: SetUnitInfoTab,
  private var appNavigator: AppNavigator,
  private val isReportExecuting: IsReportExecuting,
  private val analyticsTrackScreen: AnalyticsTrackScreen,
  private val updateUnitInfoDataFlags: UpdateUnitInfoDataFlags
) : BaseMvpPresenter<UnitContract.ContractView>(subscriber),
  UnitContract.Presenter {
  override fun trackScreen() {
    // Reports the screen path; the result callback does nothing.
    analyticsTrackScreen.params("path_unit_details").execute { }
  }

  override fun setUnitInfoTab(tab: Int, openState: Int) {
    // Stores the tab and its open state as one pair, which getUnitInfoTab later reads back.
    setUnitInfoTab.params(Pair(tab, openState)).execute()
  }

  override fun getUnitInfoTab() {
    getUnitInfoTab.execute {
      // Only the second branch reaches the view; on the first, the view is left untouched.
      it.either({ }, { (tab, openState) ->
        ifViewAttached { view -> view.selectTab(tab, openState) }
      })
    }
  }

  override fun getUnit(unitId: Long) {
    getUnit.params(unitId).execute {
      // Builds one UnitModel from the unit and its state, and sends it as a single update rather
      // than a list.
      it.either({ }, { (appUnit, unitState) ->
        ifViewAttached { view -> view.onUpdateUnit(UnitModel(appUnit, unitState)) }
      })
    }
  }

  // The unit whose extended info the session holds while its details are shown
  private var infoUnitId: Long? = null

  /**
   * Loads at once, then reloads on every unit update event until unsubscribed.
   */
  override fun receiveUnitsUpdateNotification(id: Long) {
    // The flags are moved to this unit before the first reload is requested.
    updateInfoDataFlags(id)
    // Shows data at once instead of waiting for the first update event.
    updateUnit(id)

    subscribe(Event.UNIT_UPDATE) {
      updateUnit(id)
    }
  }

  override fun disableUnitsUpdateNotification() {
    // Passing null clears the flags from the last unit. A second call finds infoUnitId already
    // null and sends nothing.
    updateInfoDataFlags(null)
    unSubscribe(Event.UNIT_UPDATE)
  }

  // Another unit shown (or none) moves the extended info to it in one request
  private fun updateInfoDataFlags(id: Long?) {
    // Example: starting from null, id 5 sends (5, null), then id 7 sends (7, 5), then null sends
    // (null, 7). Repeating the current id sends no request.
    if (id == infoUnitId) return
    updateUnitInfoDataFlags.params(id, infoUnitId).execute()
    // Updated only after the request is issued, so the next call names this unit as the previous
    // one.
    infoUnitId = id
  }

  override fun updateUnit(id: Long) {
    // Fetches every unit and replaces the view's whole list, so the id passed in plays no part in
    // the result.
    getAllUnits.execute {
      it.either({ }, { units ->
        ifViewAttached { view ->
          view.onUnitsLoaded(units.map { (appUnit, unitState) -> UnitModel(appUnit, unitState) })
        }
      })
    }
  }

  override fun mapCrashEvent(message: String?) {
    // The message is cut to its first 99 characters, so a 150-character message sends 99. A null
    // message is sent as the text null.
    analyticsPostEvent.params(AnalyticsEvent("map_crash", "map_crash", message?.take(99) ?: "null"))
      .execute { }
  }

  override fun checkReportAndShowMenu() {
    // The report state is read when the menu opens. Without an attached view, nothing happens.
    ifViewAttached { view ->
      view.showMenu(isReportExecuting.isReportExecuting())
    }
  }

  override fun openNavigateApp(latitude: Double?, longitude: Double?) {
    // Unlike the other menu actions, this analytics event is posted only when a view is attached.
    ifViewAttached { view ->
      analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "OPEN_MAPS_APP"))
        .execute { }
      view.showNavigationApps(latitude!!, longitude!!)
    }
  }

  override fun navigateToReports(itemIds: List<Long?>) {
    analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "REPORT_FROM_MENU"))
      .execute { }
    appNavigator.showReport(itemIds)
  }

  override fun shareLocation(unitsIds: LongArray) {
    appNavigator.shareLocation(unitsIds)
  }

  override fun copyCoordinates(coordinates: String) {
    analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "COPY_COORDINATES"))
      .execute { }
    intentNavigator.copyCoordinates(coordinates)
  }

  override fun destroy() {
    super.destroy()
    // Drops the update subscription here as well, so reloads stop even if
    // disableUnitsUpdateNotification was never called.
    unSubscribe(Event.UNIT_UPDATE)
  }

  override fun showUnitEditScreen(unit: UnitModel) {
    appNavigator.showUnitEditScreen(unit)
  }

  override fun openMenuAnalytic() {
    analyticsPostEvent.params(AnalyticsEvent("unit_menu_open", "type", "button_unit_details"))
      .execute { }
  }

  override fun postUnitCenteringAnalytics(parameterValue: String) {
    analyticsPostEvent(AnalyticsEvent("unit_center", "unit_center_param", parameterValue))
  }
}
