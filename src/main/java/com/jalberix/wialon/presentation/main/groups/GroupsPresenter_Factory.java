/*
 * Supplies GroupsPresenter instances to Dagger's object graph by holding one Provider for each of
 * the presenter's eighteen dependencies. The providers are fixed at construction, and nothing is
 * resolved until get() is called. Each get() call asks every provider for a value, left to right,
 * and hands the results to newInstance. newInstance passes them positionally to the presenter's
 * constructor. Whether a call yields fresh or shared dependencies depends on how each provider is
 * scoped, not on this class.
 */
package com.jalberix.wialon.presentation.main.groups;

import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.GetGroupedUnitsWithState;
import com.jalberix.wialon.domain.interactor.ListenEvents;
import com.jalberix.wialon.domain.interactor.UpdateMonitoringGroups;
import com.jalberix.wialon.domain.interactor.monitoring.IsHostingMonitoringMode;
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems;
import com.jalberix.wialon.domain.interactor.promo.HidePromoForIcons;
import com.jalberix.wialon.domain.interactor.promo.HidePromoForMonitoringListSwipe;
import com.jalberix.wialon.domain.interactor.promo.IsPromoForIconsRequired;
import com.jalberix.wialon.domain.interactor.promo.IsPromoForMonitoringListSwipeRequired;
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.HidePromoForCustomizableUnitCard;
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.IsPromoForCustomizableUnitCardRequired;
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.SkipPromoForCustomizableUnitCard;
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting;
import com.jalberix.wialon.domain.repository.SessionRepository;
import com.jalberix.wialon.presentation.AppNavigator;
import com.jalberix.wialon.presentation.IntentNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupsPresenter_Factory implements Factory<GroupsPresenter> {
  /**
   * Each field is read only inside get(), so a provider that is slow or fails to build its value
   * affects presenter creation, not factory construction.
   */
  private final Provider<GetGroupedUnitsWithState> getGroupedUnitsWithStateProvider;

  private final Provider<UpdateSessionItems> updateSessionItemsProvider;

  private final Provider<EventSubscriber> subscriberProvider;

  private final Provider<ListenEvents> listenEventsProvider;

  private final Provider<AppNavigator> appNavigatorProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  private final Provider<IntentNavigator> intentNavigatorProvider;

  private final Provider<IsReportExecuting> isReportExecutingProvider;

  private final Provider<IsHostingMonitoringMode> isHostingMonitoringModeProvider;

  private final Provider<UpdateMonitoringGroups> updateMonitoringGroupsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * The promo providers come in query and hide pairs for icons and for the monitoring list swipe.
   * The customizable unit card also has a third, skip action.
   */
  private final Provider<IsPromoForIconsRequired> isPromoForIconsRequiredProvider;

  private final Provider<HidePromoForIcons> hidePromoForIconsProvider;

  private final Provider<IsPromoForMonitoringListSwipeRequired> isPromoForMonitoringListSwipeRequiredProvider;

  private final Provider<HidePromoForMonitoringListSwipe> hidePromoForMonitoringListSwipeProvider;

  private final Provider<IsPromoForCustomizableUnitCardRequired> isPromoForCustomizableUnitCardRequiredProvider;

  private final Provider<HidePromoForCustomizableUnitCard> hidePromoForCustomizableUnitCardProvider;

  private final Provider<SkipPromoForCustomizableUnitCard> skipPromoForCustomizableUnitCardProvider;

  /**
   * Only stores references, with no null checks and no calls to the providers, so a null provider
   * shows up only later as a NullPointerException inside get().
   */
  public GroupsPresenter_Factory(Provider<GetGroupedUnitsWithState> getGroupedUnitsWithStateProvider,
      Provider<UpdateSessionItems> updateSessionItemsProvider,
      Provider<EventSubscriber> subscriberProvider, Provider<ListenEvents> listenEventsProvider,
      Provider<AppNavigator> appNavigatorProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<IntentNavigator> intentNavigatorProvider,
      Provider<IsReportExecuting> isReportExecutingProvider,
      Provider<IsHostingMonitoringMode> isHostingMonitoringModeProvider,
      Provider<UpdateMonitoringGroups> updateMonitoringGroupsProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<IsPromoForIconsRequired> isPromoForIconsRequiredProvider,
      Provider<HidePromoForIcons> hidePromoForIconsProvider,
      Provider<IsPromoForMonitoringListSwipeRequired> isPromoForMonitoringListSwipeRequiredProvider,
      Provider<HidePromoForMonitoringListSwipe> hidePromoForMonitoringListSwipeProvider,
      Provider<IsPromoForCustomizableUnitCardRequired> isPromoForCustomizableUnitCardRequiredProvider,
      Provider<HidePromoForCustomizableUnitCard> hidePromoForCustomizableUnitCardProvider,
      Provider<SkipPromoForCustomizableUnitCard> skipPromoForCustomizableUnitCardProvider) {
    this.getGroupedUnitsWithStateProvider = getGroupedUnitsWithStateProvider;
    this.updateSessionItemsProvider = updateSessionItemsProvider;
    this.subscriberProvider = subscriberProvider;
    this.listenEventsProvider = listenEventsProvider;
    this.appNavigatorProvider = appNavigatorProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.intentNavigatorProvider = intentNavigatorProvider;
    this.isReportExecutingProvider = isReportExecutingProvider;
    this.isHostingMonitoringModeProvider = isHostingMonitoringModeProvider;
    this.updateMonitoringGroupsProvider = updateMonitoringGroupsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.isPromoForIconsRequiredProvider = isPromoForIconsRequiredProvider;
    this.hidePromoForIconsProvider = hidePromoForIconsProvider;
    this.isPromoForMonitoringListSwipeRequiredProvider = isPromoForMonitoringListSwipeRequiredProvider;
    this.hidePromoForMonitoringListSwipeProvider = hidePromoForMonitoringListSwipeProvider;
    this.isPromoForCustomizableUnitCardRequiredProvider = isPromoForCustomizableUnitCardRequiredProvider;
    this.hidePromoForCustomizableUnitCardProvider = hidePromoForCustomizableUnitCardProvider;
    this.skipPromoForCustomizableUnitCardProvider = skipPromoForCustomizableUnitCardProvider;
  }

  @Override
  public GroupsPresenter get() {
    // Java evaluates arguments left to right, so the providers are queried in exactly this order
    // on every call. That matters only if one provider's value has side effects another depends
    // on. Because all eighteen parameter types differ, putting a provider in the wrong position
    // fails to compile rather than swapping dependencies.
    return newInstance(getGroupedUnitsWithStateProvider.get(), updateSessionItemsProvider.get(), subscriberProvider.get(), listenEventsProvider.get(), appNavigatorProvider.get(), analyticsPostEventProvider.get(), intentNavigatorProvider.get(), isReportExecutingProvider.get(), isHostingMonitoringModeProvider.get(), updateMonitoringGroupsProvider.get(), sessionRepositoryProvider.get(), isPromoForIconsRequiredProvider.get(), hidePromoForIconsProvider.get(), isPromoForMonitoringListSwipeRequiredProvider.get(), hidePromoForMonitoringListSwipeProvider.get(), isPromoForCustomizableUnitCardRequiredProvider.get(), hidePromoForCustomizableUnitCardProvider.get(), skipPromoForCustomizableUnitCardProvider.get());
  }

  /**
   * Static entry point with the same parameter list as the constructor; it adds no logic of its
   * own, so the two ways of building the factory behave identically.
   */
  public static GroupsPresenter_Factory create(
      Provider<GetGroupedUnitsWithState> getGroupedUnitsWithStateProvider,
      Provider<UpdateSessionItems> updateSessionItemsProvider,
      Provider<EventSubscriber> subscriberProvider, Provider<ListenEvents> listenEventsProvider,
      Provider<AppNavigator> appNavigatorProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<IntentNavigator> intentNavigatorProvider,
      Provider<IsReportExecuting> isReportExecutingProvider,
      Provider<IsHostingMonitoringMode> isHostingMonitoringModeProvider,
      Provider<UpdateMonitoringGroups> updateMonitoringGroupsProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<IsPromoForIconsRequired> isPromoForIconsRequiredProvider,
      Provider<HidePromoForIcons> hidePromoForIconsProvider,
      Provider<IsPromoForMonitoringListSwipeRequired> isPromoForMonitoringListSwipeRequiredProvider,
      Provider<HidePromoForMonitoringListSwipe> hidePromoForMonitoringListSwipeProvider,
      Provider<IsPromoForCustomizableUnitCardRequired> isPromoForCustomizableUnitCardRequiredProvider,
      Provider<HidePromoForCustomizableUnitCard> hidePromoForCustomizableUnitCardProvider,
      Provider<SkipPromoForCustomizableUnitCard> skipPromoForCustomizableUnitCardProvider) {
    return new GroupsPresenter_Factory(getGroupedUnitsWithStateProvider, updateSessionItemsProvider, subscriberProvider, listenEventsProvider, appNavigatorProvider, analyticsPostEventProvider, intentNavigatorProvider, isReportExecutingProvider, isHostingMonitoringModeProvider, updateMonitoringGroupsProvider, sessionRepositoryProvider, isPromoForIconsRequiredProvider, hidePromoForIconsProvider, isPromoForMonitoringListSwipeRequiredProvider, hidePromoForMonitoringListSwipeProvider, isPromoForCustomizableUnitCardRequiredProvider, hidePromoForCustomizableUnitCardProvider, skipPromoForCustomizableUnitCardProvider);
  }

  /**
   * Lets a caller that already holds resolved dependencies, such as a test or another factory,
   * build a presenter without wrapping each value in a Provider. get() is a thin layer over this
   * method.
   */
  public static GroupsPresenter newInstance(GetGroupedUnitsWithState getGroupedUnitsWithState,
      UpdateSessionItems updateSessionItems, EventSubscriber subscriber, ListenEvents listenEvents,
      AppNavigator appNavigator, AnalyticsPostEvent analyticsPostEvent,
      IntentNavigator intentNavigator, IsReportExecuting isReportExecuting,
      IsHostingMonitoringMode isHostingMonitoringMode,
      UpdateMonitoringGroups updateMonitoringGroups, SessionRepository sessionRepository,
      IsPromoForIconsRequired isPromoForIconsRequired, HidePromoForIcons hidePromoForIcons,
      IsPromoForMonitoringListSwipeRequired isPromoForMonitoringListSwipeRequired,
      HidePromoForMonitoringListSwipe hidePromoForMonitoringListSwipe,
      IsPromoForCustomizableUnitCardRequired isPromoForCustomizableUnitCardRequired,
      HidePromoForCustomizableUnitCard hidePromoForCustomizableUnitCard,
      SkipPromoForCustomizableUnitCard skipPromoForCustomizableUnitCard) {
    // Arguments are passed through unchanged and in declaration order; a new presenter is created
    // on every call, and nothing is cached here.
    return new GroupsPresenter(getGroupedUnitsWithState, updateSessionItems, subscriber, listenEvents, appNavigator, analyticsPostEvent, intentNavigator, isReportExecuting, isHostingMonitoringMode, updateMonitoringGroups, sessionRepository, isPromoForIconsRequired, hidePromoForIcons, isPromoForMonitoringListSwipeRequired, hidePromoForMonitoringListSwipe, isPromoForCustomizableUnitCardRequired, hidePromoForCustomizableUnitCard, skipPromoForCustomizableUnitCard);
  }
}
