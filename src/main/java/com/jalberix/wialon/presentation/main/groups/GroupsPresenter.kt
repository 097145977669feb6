/*
 * Presents the monitoring list grouped by unit group. It refreshes session items first, then
 * collects grouped units with their states from a flow and builds list items off the main thread
 * for the view. attachView starts three promo checks and the hosting-mode lookup, and the lookup's
 * result is kept in syncWithWeb for later swipe deletions. A UNIT_UPDATE subscription, tracked by
 * its id, refetches groups on each event until stopUpdate or detachView clears it. The groups list
 * and its count are shared state read by swipe deletion and search analytics.
 */
package com.jalberix.wialon.presentation.main.groups

import com.jalberix.wialon.di.ActivityContext
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.GetGroupedUnitsWithState
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.UpdateMonitoringGroups
import com.jalberix.wialon.domain.interactor.monitoring.IsHostingMonitoringMode
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.interactor.promo.HidePromoForIcons
import com.jalberix.wialon.domain.interactor.promo.HidePromoForMonitoringListSwipe
import com.jalberix.wialon.domain.interactor.promo.IsPromoForIconsRequired
import com.jalberix.wialon.domain.interactor.promo.IsPromoForMonitoringListSwipeRequired
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.HidePromoForCustomizableUnitCard
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.IsPromoForCustomizableUnitCardRequired
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.SkipPromoForCustomizableUnitCard
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationAnalytics
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.getItemRangeForSearchAnalytics

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@ActivityContext
class GroupsPresenter @Inject constructor(
    private val getGroupedUnitsWithState: GetGroupedUnitsWithState,
    private val updateSessionItems: UpdateSessionItems,
    private val subscriber: EventSubscriber,
    private val listenEvents: ListenEvents,
    private val appNavigator: AppNavigator,
    private var analyticsPostEvent: AnalyticsPostEvent,
    private val intentNavigator: IntentNavigator,
    private val isReportExecuting: IsReportExecuting,
    private val isHostingMonitoringMode: IsHostingMonitoringMode,
    private val updateMonitoringGroups: UpdateMonitoringGroups,
    private val sessionRepository: SessionRepository,
    private val isPromoForIconsRequired: IsPromoForIconsRequired,
    private val hidePromoForIcons: HidePromoForIcons,
    private val isPromoForMonitoringListSwipeRequired: IsPromoForMonitoringListSwipeRequired,
    private val hidePromoForMonitoringListSwipe: HidePromoForMonitoringListSwipe,
    private val isPromoForCustomizableUnitCardRequired: IsPromoForCustomizableUnitCardRequired,
    private val hidePromoForCustomizableUnitCard: HidePromoForCustomizableUnitCard,
    private val skipPromoForCustomizableUnitCard: SkipPromoForCustomizableUnitCard,
) : BaseMvpPresenter<GroupsContract.ContractView>(subscriber), GroupsContract.Presenter {

    /**
     * Set only by a successful hosting-mode lookup, so it stays false until then. Every swipe
     * deletion forwards it to updateMonitoringGroups.
     */
    internal var syncWithWeb = false
    /**
     * Number of groups in the last map received, so a group with no units still counts. Zero
     * blocks postSearchAnalytics.
     */
    internal var unitGroupCount = 0

    internal var groups: MutableList<Group> = mutableListOf()

    /**
     * Id returned by subscriber.subscribe, needed so stopUpdate can unsubscribe the same handler.
     */
    private var subscriberUnitUpdateId: String = ""

    /**
     * Last item-building job started by updateGroups, or null before the first update.
     */
    private var groupsJob: Job? = null

    override fun isReportExecuting(): Boolean {
        return isReportExecuting.isReportExecuting()
    }

    override fun openNavigateApp(latitude: Double?, longitude: Double?) {
        // With no view attached nothing happens, and no analytics event is posted either.
        ifViewAttached { view ->
            analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "OPEN_MAPS_APP"))
                .execute { }
            view.showNavigationApps(latitude!!, longitude!!)
        }
    }

    override fun copyCoordinates(coordinates: String) {
        // The event is posted before the copy is attempted, whatever the copy's outcome.
        analyticsPostEvent.params(AnalyticsEvent("unit_menu", "type", "COPY_COORDINATES"))
            .execute { }
        intentNavigator.copyCoordinates(coordinates)
    }

    override fun shareLocation(unitsIds: LongArray) {
        appNavigator.shareLocation(unitsIds)
    }

    override fun stopUpdate() {
        subscriber.unsubscribe(subscriberUnitUpdateId)
        subscriberUnitUpdateId = ""
    }

    override fun attachView(view: GroupsContract.ContractView) {
        // The view is attached before the checks start, because each check shows its result only
        // through ifViewAttached.
        super.attachView(view)
        isPromoForIconsRequired()
        isPromoForMonitoringListSwipeRequired()
        isPromoForCustomizableUnitCardRequired()
        isSyncWithWeb()
    }

    override fun detachView() {
        // Reset as in stopUpdate, so the next load after reattaching subscribes to UNIT_UPDATE again.
        stopUpdate()
        super.detachView()
    }

    override fun loadGroupsItems(showProgress: Boolean) {
        // Registers a rerun of this same load, with the same showProgress value, as the
        // session-restored callback.
        setOnSessionRestored { loadGroupsItems(showProgress) }
        if (showProgress) {
            ifViewAttached { view -> view.showProgressBar(true) }
        }
        // On failure only the progress bar is hidden. On success subscribeToUpdate fetches the
        // groups, and updateGroups hides the bar once the items are built.
        updateSessionItems.params(false).execute { resultEither ->
            resultEither.either(
                { ifViewAttached { view -> view.showProgressBar(false) } },
                { subscribeToUpdate() })
        }
    }

    internal fun subscribeToUpdate() {
        // An empty id means no UNIT_UPDATE subscription is active; only then is event listening
        // started and a subscription made, so repeated loads reuse one subscription instead of
        // stacking handlers. Either way the groups are fetched at once.
        if (subscriberUnitUpdateId.isEmpty()) {
            listenEvents.params(true).execute()
            // The handler refetches every group on each UNIT_UPDATE event.
            subscriberUnitUpdateId = subscriber.subscribe(Event.UNIT_UPDATE) {
                getGroupedUnits()
            }
        }
        getGroupedUnits()
    }

    override fun navigateToReports(unitId: Long?, groupId: Long?) {
        // A non-null unitId marks a unit menu, otherwise a group menu. For example, (5, null)
        // posts unit_menu and (null, 7) posts group_menu.
        val type = if (unitId != null) "unit_menu" else "group_menu"
        analyticsPostEvent.params(AnalyticsEvent(type, "type", "REPORT_FROM_MENU"))
            .execute { }
        // Both ids are passed in this order, nulls included.
        appNavigator.showReport(listOf(unitId, groupId))
    }

    private fun getGroupedUnits() {
        presenterScope.launch {
            // Every emission is handed to updateGroups. updateGroups only launches a job and
            // returns, so the newest emission wins through its job cancellation.
            getGroupedUnitsWithState().collectLatest { updateGroups(it) }
        }
    }

    internal fun updateGroups(groupedUnits: Map<Group, Map<AppUnit, UnitState>>) {
        // Kept for the swipe deletion and the search analytics
        groups = groupedUnits.keys.toMutableList()
        unitGroupCount = groups.size
        // Each call cancels the build of the call before it, so an older build that would finish
        // last can't overwrite the newer groups in the view.
        groupsJob?.cancel()
        groupsJob = presenterScope.launch {
            // Items are built off the main thread
            val items = async(Dispatchers.IO) {
                groupItems(groupedUnits)
            }.await()
            // This closes the progress bar opened by loadGroupsItems when showProgress was true.
            ifViewAttached { it.showProgressBar(false) }
            ifViewAttached { it.onGroupsLoaded(items) }
        }
    }

    override fun showUnitEditScreen(unit: UnitModel) {
        appNavigator.showUnitEditScreen(unit)
    }

    override fun isSyncWithWeb() {
        // On failure syncWithWeb keeps its previous value and the view is not notified.
        isHostingMonitoringMode.execute { result ->
            result.either({ }, {
                syncWithWeb = it
                ifViewAttached { view -> view.isSyncWithWeb(it) }
            })
        }
    }

    override fun deleteFromMonitoringList(groupId: Long) {
        // Example: with groups A(1), B(2), C(3), deleting 2 sends {A=true, B=false, C=true} and
        // leaves the field as [A, C]. unitGroupCount is not changed until the next updateGroups.
        val index = groups.indexOfFirst { it.id == groupId }
        // This local map shadows the groups field, so the field is reached through this.groups
        // below.
        val groups: MutableMap<Group, Boolean> = groups.associateWith { true }.toMutableMap()
        if (index != -1) {
            val group = groups.keys.first { it.id == groupId }
            groups[group] = false
            this.groups.remove(group)
        }
        // Called even when groupId is not found; in that case every group is sent as true.
        updateMonitoringGroups(groups)
    }

    private fun updateMonitoringGroups(groups: MutableMap<Group, Boolean>) {
        analyticsPostEvent.params(AnalyticsEvent("list_swipe"))
            .execute { }
        // syncWithWeb holds whatever the last successful hosting-mode lookup set.
        updateMonitoringGroups.params(groups, syncWithWeb).execute { }
    }

    override fun postSearchAnalytics() {
        // The session flag is cleared before posting, so the event goes out at most once while the
        // flag stays false. Nothing is sent before any groups have loaded.
        if (unitGroupCount != 0 && sessionRepository.postUnitGroupSearchAnalytics) {
            sessionRepository.postUnitGroupSearchAnalytics = false
            analyticsPostEvent.params(
                AnalyticsEvent("search", "unitgroups", unitGroupCount.getItemRangeForSearchAnalytics())
            ).execute { }
        }
    }

    private fun isPromoForIconsRequired() {
        // Failures are ignored, and the promo shows only for a true result while a view is
        // attached.
        isPromoForIconsRequired.execute { either ->
            either.either(
                { },
                { required -> ifViewAttached { view -> if (required) view.showPromoForIcons() } })
        }
    }

    override fun hidePromoForIcons() {
        hidePromoForIcons.execute { }
    }

    private fun isPromoForMonitoringListSwipeRequired() {
        // Same rule as the icons promo: failures are ignored, and the promo shows only for a true
        // result while a view is attached.
        isPromoForMonitoringListSwipeRequired.execute { either ->
            either.either(
                { },
                { required -> ifViewAttached { view -> if (required) view.showPromoForMonitoringListSwipe() } })
        }
    }

    override fun hidePromoForMonitoringListSwipe() {
        hidePromoForMonitoringListSwipe.execute { }
    }

    private fun isPromoForCustomizableUnitCardRequired() {
        // Same flow as the other promo checks, with the success path delegated to
        // showPromoIfEnabled.
        isPromoForCustomizableUnitCardRequired.execute { either ->
            either.either(
                ::handleFailure,
                ::showPromoIfEnabled
            )
        }
    }

    override fun hidePromoForCustomizableUnitCard() {
        hidePromoForCustomizableUnitCard.execute { }
    }

    override fun skipPromoForCustomizableUnitCard() {
        skipPromoForCustomizableUnitCard.execute { }
    }

    override fun configureUnitCard() {
        // Passes a value telling the configuration screen that it was opened from the promo.
        appNavigator.configureUnitCard(UnitCardConfigurationAnalytics.CAME_FROM_PROMO)
    }

    private fun showPromoIfEnabled(required: Boolean) {
        ifViewAttached { view ->
            if (required)
                view.showPromoForCustomizableUnitCard()
        }
    }

    private fun handleFailure(failure: Failure) {
    }
}
