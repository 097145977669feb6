/*
 * Declares the MVP contract for the groups screen. The presenter loads groups, handles unit
 * actions, promos and removal from the monitoring list, and reports back through ContractView
 * callbacks.
 */
package com.jalberix.wialon.presentation.main.groups

import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

class GroupsContract {

    interface ContractView : BaseMvpView {
        /**
         * Receives the loaded group list that the screen shows.
         */
        fun onGroupsLoaded(groupsItems: List<GroupModel>)
        fun showProgressBar(show: Boolean)
        fun showNavigationApps(latitude: Double, longitude: Double)
        fun isSyncWithWeb(syncWithWeb: Boolean)
        fun showPromoForMonitoringListSwipe()
        fun showPromoForCustomizableUnitCard()
        fun showPromoForIcons()

    }

    interface Presenter : MvpPresenter<ContractView> {
        fun stopUpdate()
        fun isReportExecuting(): Boolean
        fun showUnitEditScreen(unit: UnitModel)
        fun navigateToReports(unitId: Long?, groupId: Long?)
        /**
         * Shows the progress bar by default; pass false for a quiet refresh.
         */
        fun loadGroupsItems(showProgress: Boolean = true)
        fun shareLocation(unitsIds: LongArray)
        fun openNavigateApp(latitude: Double?, longitude: Double?)
        fun copyCoordinates(coordinates: String)
        fun postSearchAnalytics()
        fun isSyncWithWeb()
        /**
         * GroupsAdapter.swipe calls this with the swiped row's id after removing that group from
         * its own list.
         */
        fun deleteFromMonitoringList(groupId: Long)
        fun configureUnitCard()
        fun hidePromoForMonitoringListSwipe()
        fun hidePromoForCustomizableUnitCard()
        /**
         * Sits beside hidePromoForCustomizableUnitCard as a separate way to dismiss that promo.
         */
        fun skipPromoForCustomizableUnitCard()
        fun hidePromoForIcons()
    }
}
