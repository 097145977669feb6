/*
 * Assembles the groups list presenter by hand through its generated factory, as an extension on
 * ActivityComponent that reaches the app component's repositories through app. Each call creates a
 * new presenter with new interactors, while the event bus, navigators and sessionRepository are
 * passed as app holds them. Most interactors wrap sessionRepository; grouping and session item
 * updates also use itemRepository, and event listening uses itemStateRepository.
 */
package com.jalberix.wialon.di.component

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
import com.jalberix.wialon.presentation.main.groups.GroupsPresenter
import com.jalberix.wialon.presentation.main.groups.GroupsPresenter_Factory

/**
 * The groups list's presenter, new per call, built from the app component's repositories.
 */
fun ActivityComponent.groupsPresenter(): GroupsPresenter = with(app) {
    // Arguments are positional and must follow the factory's parameter order. The promo
    // interactors come as a Required check and a Hide for each promo, with a Skip only for the
    // customizable unit card. sessionRepository is passed directly as well as inside the
    // interactors.
    GroupsPresenter_Factory.newInstance(
        GetGroupedUnitsWithState(itemRepository, sessionRepository),
        UpdateSessionItems(itemRepository),
        eventBus,
        ListenEvents(itemStateRepository),
        appNavigator,
        analyticsPostEvent(),
        intentNavigator,
        IsReportExecuting(reportsRepository),
        IsHostingMonitoringMode(sessionRepository),
        UpdateMonitoringGroups(sessionRepository, itemRepository),
        sessionRepository,
        IsPromoForIconsRequired(sessionRepository),
        HidePromoForIcons(sessionRepository),
        IsPromoForMonitoringListSwipeRequired(sessionRepository),
        HidePromoForMonitoringListSwipe(sessionRepository),
        IsPromoForCustomizableUnitCardRequired(sessionRepository),
        HidePromoForCustomizableUnitCard(sessionRepository),
        SkipPromoForCustomizableUnitCard(sessionRepository)
    )
}
