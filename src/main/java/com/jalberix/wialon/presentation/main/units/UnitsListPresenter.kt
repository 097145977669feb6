/*
 * Drives the units list. loadUnits starts the event listening and a UNIT_UPDATE subscription, and
 * every update refetches all monitored units with their states, sorts them in natural order and
 * pushes them to the view. The sorted list is kept in units. Search analytics counts it, and swipe
 * to remove shrinks it before sending the remaining ids. Attaching the view runs the two promo
 * checks and the hosting mode check, whose answer is kept in syncWithWeb and sent with those
 * updates. Detaching drops the UNIT_UPDATE subscription, and the other actions forward to
 * navigators, interactors and analytics.
 */
package com.jalberix.wialon.presentation.main.units

import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AddNewUnits
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.ClearNewUnits
import com.jalberix.wialon.domain.interactor.GetUnitsWithStates
import com.jalberix.wialon.domain.interactor.IsNewUnitsAvailable
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.UpdateMonitoringUnits
import com.jalberix.wialon.domain.interactor.item.AddUnitsIfMonitoringListIsEmpty
import com.jalberix.wialon.domain.interactor.item.AreNewMonitoringItemsAvailable
import com.jalberix.wialon.domain.interactor.monitoring.IsHostingMonitoringMode
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.interactor.promo.HidePromoForMonitoringListSwipe
import com.jalberix.wialon.domain.interactor.promo.IsPromoForMonitoringListSwipeRequired
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.HidePromoForCustomizableUnitCard
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.IsPromoForCustomizableUnitCardRequired
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.SkipPromoForCustomizableUnitCard
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationAnalytics
import com.jalberix.wialon.presentation.mapper.unitNaturalOrderSort
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.getItemRangeForSearchAnalytics
import javax.inject.Inject

/**
 * Presenter of the units list: the monitored units with live updates, the unit actions, swipe to
 * remove, the new units question and the promos.
 */
class UnitsListPresenter @Inject constructor(
    private val getUnits: GetUnitsWithStates,
    private val updateSessionItems: UpdateSessionItems,
    private val areNewMonitoringItemsAvailable: AreNewMonitoringItemsAvailable,
    subscriber: EventSubscriber,
    private val itemRepository: ItemRepository,
    private val appNavigator: AppNavigator,
    private val intentNavigator: IntentNavigator,
    private val listenEvents: ListenEvents,
    private val analyticsPostEvent: AnalyticsPostEvent,
    private val isReportExecuting: IsReportExecuting,
    private val isNewUnitsAvailable: IsNewUnitsAvailable,
    private val addNewUnits: AddNewUnits,
    private val clearNewUnits: ClearNewUnits,
    private val addUnitsIfMonitoringListIsEmpty: AddUnitsIfMonitoringListIsEmpty,
    private val isHostingMonitoringMode: IsHostingMonitoringMode,
    private val updateMonitoringUnits: UpdateMonitoringUnits,
    private val sessionRepository: SessionRepository,
    private val isPromoForMonitoringListSwipeRequired: IsPromoForMonitoringListSwipeRequired,
    private val hidePromoForMonitoringListSwipe: HidePromoForMonitoringListSwipe,
    private val isPromoForCustomizableUnitCardRequired: IsPromoForCustomizableUnitCardRequired,
    private val hidePromoForCustomizableUnitCard: HidePromoForCustomizableUnitCard,
    private val skipPromoForCustomizableUnitCard: SkipPromoForCustomizableUnitCard,
) : BaseMvpPresenter<UnitsListContract.ContractView>(subscriber), UnitsListContract.Presenter {

    // Holds the answer of isHostingMonitoringMode and is passed with every monitoring list update;
    // it stays false until that check answers.
    private var syncWithWeb = false

    /**
     * The units last shown, sorted; a swipe sends the rest of them as the monitoring list.
     */
    private var units = emptyList<UnitModel>()

    // The promo and hosting checks run on every attach. Each view call waits for its result and is
    // skipped if the view is gone by then.
    override fun attachView(view: UnitsListContract.ContractView) {
        super.attachView(view)
        isPromoForMonitoringListSwipeRequired.execute { either ->
            either.either({}, { required -> ifViewAttached { v -> if (required) v.showPromoForMonitoringListSwipe() } })
        }
        isPromoForCustomizableUnitCardRequired.execute { either ->
            either.either({}, { required -> ifViewAttached { v -> if (required) v.showPromoForCustomizableUnitCard() } })
        }
        isSyncWithWeb()
    }

    // Stops reacting to unit updates while no view is attached; loadUnits subscribes again.
    override fun detachView() {
        stopUpdate()
        super.detachView()
    }

    override fun loadUnits(showProgress: Boolean) {
        // Hands the base presenter a callback that runs this same load again, with the same
        // progress flag, on session restore.
        setOnSessionRestored { loadUnits(showProgress) }
        if (showProgress) ifViewAttached { it.showProgressBar(true) }
        listenEvents.params(true).execute()
        // Each UNIT_UPDATE refetches the whole list, and the direct call below fills it once
        // without waiting for an event.
        subscribe(Event.UNIT_UPDATE) { getUnitsWithStates() }
        getUnitsWithStates()
        // The question is asked only when a monitoring list exists; an empty one gets every unit
        isNewUnitsAvailable.execute { either ->
            either.either({}, { available ->
                if (available) areNewMonitoringItemsAvailable.params(true).execute { listed ->
                    listed.either({}, { if (it) ifViewAttached { v -> v.newUnitsAvailable() } })
                }
            })
        }
    }

    private fun getUnitsWithStates() {
        // The progress bar is hidden on every answer, failures included; a failure leaves the last
        // list on screen.
        getUnits.execute { either ->
            ifViewAttached { it.showProgressBar(false) }
            either.either({}, { list ->
                units = list.map { (unit, state) -> UnitModel(unit, state) }.unitNaturalOrderSort()
                ifViewAttached { it.onUnitsLoaded(units) }
                // Its session update sends UNIT_UPDATE, which loads the added units
                if (units.isEmpty()) addUnitsIfMonitoringListIsEmpty.execute()
            })
        }
    }

    override fun updateSessionItems() {
        updateSessionItems.params(true).execute()
    }

    override fun stopUpdate() {
        unSubscribe(Event.UNIT_UPDATE)
    }

    override fun goToUnitInfo(id: Long, name: String, unit: UnitModel) {
        appNavigator.showUnitInfo(id, name, unit)
    }

    override fun addNewUnits() {
        // Session items are updated only in the add's callback, whatever the result of the add.
        addNewUnits.execute { updateSessionItems() }
    }

    override fun clearNewUnits() {
        clearNewUnits.execute()
    }

    override fun openNavigateApp(latitude: Double?, longitude: Double?) {
        // Without both coordinates nothing happens, not even the analytics event.
        if (latitude == null || longitude == null) return
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "OPEN_MAPS_APP")).execute()
        ifViewAttached { it.showNavigationApps(latitude, longitude) }
    }

    override fun showUnitEditScreen(unit: UnitModel) {
        appNavigator.showUnitEditScreen(unit)
    }

    override fun shareLocation(id: LongArray) {
        appNavigator.shareLocation(id)
    }

    override fun navigateToReports(listIds: List<Long?>) {
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "REPORT_FROM_MENU")).execute()
        appNavigator.showReport(listIds)
    }

    override fun configureUnitCard() {
        appNavigator.configureUnitCard(UnitCardConfigurationAnalytics.CAME_FROM_PROMO)
    }

    override fun postSearchAnalytics() {
        // Posted once while the session flag is set
        if (units.isNotEmpty() && sessionRepository.postUnitSearchAnalytics) {
            // The flag is cleared before posting, so later calls post nothing until something sets
            // it again. The count is sent as the bucket that getItemRangeForSearchAnalytics gives,
            // not as the exact number.
            sessionRepository.postUnitSearchAnalytics = false
            analyticsPostEvent.params(AnalyticsEvent("search", "units", units.size.getItemRangeForSearchAnalytics())).execute()
        }
    }

    override fun copyCoordinates(coordinates: String) {
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "COPY_COORDINATES")).execute()
        intentNavigator.copyCoordinates(coordinates)
    }

    override fun skipPromoForCustomizableUnitCard() {
        skipPromoForCustomizableUnitCard.execute()
    }

    override fun hidePromoForCustomizableUnitCard() {
        hidePromoForCustomizableUnitCard.execute()
    }

    override fun hidePromoForMonitoringListSwipe() {
        hidePromoForMonitoringListSwipe.execute()
    }

    // Answered synchronously, unlike the other checks, which report through callbacks.
    override fun isReportExecuting(): Boolean = isReportExecuting.isReportExecuting()

    override fun isSyncWithWeb() {
        isHostingMonitoringMode.execute { either ->
            either.either({}, { sync ->
                syncWithWeb = sync
                ifViewAttached { it.isSyncWithWeb(sync) }
            })
        }
    }

    override fun deleteFromMonitoringList(unitId: Long) {
        analyticsPostEvent.params(AnalyticsEvent("list_swipe")).execute()
        // The unit is removed from the local list first. With units 1, 2 and 3 and a swipe on 2,
        // the ids sent are [1, 3]. The view is not refreshed here.
        units = units.filter { it.id != unitId }
        // The full remaining id list is sent, not the removed id, together with the hosting mode
        // flag.
        updateMonitoringUnits.params(units.map { it.id }, syncWithWeb).execute()
    }
}
