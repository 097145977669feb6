/*
 * Creates UnitsListPresenter instances through Dagger's Factory interface from twenty-two
 * dependencies: domain interactors, an event subscriber, two repositories and two navigators. The
 * constructor captures one provider per dependency. get() resolves all of them and passes them
 * positionally to newInstance, which invokes the presenter constructor. create() is a static route
 * to the same factory. No presenter is cached, so each get() returns a fresh presenter, while any
 * sharing of the dependencies themselves is decided by the providers.
 */
package com.jalberix.wialon.presentation.main.units;

import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AddNewUnits;
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.ClearNewUnits;
import com.jalberix.wialon.domain.interactor.GetUnitsWithStates;
import com.jalberix.wialon.domain.interactor.IsNewUnitsAvailable;
import com.jalberix.wialon.domain.interactor.ListenEvents;
import com.jalberix.wialon.domain.interactor.UpdateMonitoringUnits;
import com.jalberix.wialon.domain.interactor.item.AddUnitsIfMonitoringListIsEmpty;
import com.jalberix.wialon.domain.interactor.item.AreNewMonitoringItemsAvailable;
import com.jalberix.wialon.domain.interactor.monitoring.IsHostingMonitoringMode;
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems;
import com.jalberix.wialon.domain.interactor.promo.HidePromoForMonitoringListSwipe;
import com.jalberix.wialon.domain.interactor.promo.IsPromoForMonitoringListSwipeRequired;
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.HidePromoForCustomizableUnitCard;
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.IsPromoForCustomizableUnitCardRequired;
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.SkipPromoForCustomizableUnitCard;
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting;
import com.jalberix.wialon.domain.repository.ItemRepository;
import com.jalberix.wialon.domain.repository.SessionRepository;
import com.jalberix.wialon.presentation.AppNavigator;
import com.jalberix.wialon.presentation.IntentNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnitsListPresenter_Factory implements Factory<UnitsListPresenter> {
  /**
   * Holds a GetUnitsWithStates provider under the shorter name getUnitsProvider; its value feeds
   * the presenter's getUnits parameter, and it is the first dependency resolved in get().
   */
  private final Provider<GetUnitsWithStates> getUnitsProvider;

  /**
   * UpdateSessionItems and AreNewMonitoringItemsAvailable are second and third in argument order,
   * ahead of the event subscriber.
   */
  private final Provider<UpdateSessionItems> updateSessionItemsProvider;

  private final Provider<AreNewMonitoringItemsAvailable> areNewMonitoringItemsAvailableProvider;

  /**
   * The EventSubscriber provider is stored as subscriberProvider and supplies the presenter's
   * subscriber parameter.
   */
  private final Provider<EventSubscriber> subscriberProvider;

  /**
   * ItemRepository and, further down, SessionRepository are the two repository dependencies; like
   * the interactors, they are fetched again on every get().
   */
  private final Provider<ItemRepository> itemRepositoryProvider;

  /**
   * AppNavigator and IntentNavigator are both handed to the presenter unchanged, next to each
   * other in argument order.
   */
  private final Provider<AppNavigator> appNavigatorProvider;

  private final Provider<IntentNavigator> intentNavigatorProvider;

  /**
   * ListenEvents is an interactor type, separate from the EventSubscriber above; the presenter
   * receives both.
   */
  private final Provider<ListenEvents> listenEventsProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  /**
   * IsReportExecuting sits between the analytics interactor and the new-units group; moving it in
   * either the field list or the argument list without the other would break the positional match
   * with the constructor.
   */
  private final Provider<IsReportExecuting> isReportExecutingProvider;

  /**
   * These three providers, for availability, adding and clearing, are adjacent in argument order
   * and must stay in that order to match the constructor.
   */
  private final Provider<IsNewUnitsAvailable> isNewUnitsAvailableProvider;

  private final Provider<AddNewUnits> addNewUnitsProvider;

  private final Provider<ClearNewUnits> clearNewUnitsProvider;

  /**
   * AddUnitsIfMonitoringListIsEmpty comes from the item interactor package, unlike the new-units
   * group just above it, which lives in the base interactor package.
   */
  private final Provider<AddUnitsIfMonitoringListIsEmpty> addUnitsIfMonitoringListIsEmptyProvider;

  /**
   * IsHostingMonitoringMode comes from the monitoring package, the same package as
   * UpdateSessionItems, while UpdateMonitoringUnits below comes from the base interactor package.
   */
  private final Provider<IsHostingMonitoringMode> isHostingMonitoringModeProvider;

  private final Provider<UpdateMonitoringUnits> updateMonitoringUnitsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * The last five providers cover two promos, monitoring list swipe (check and hide) and
   * customizable unit card (check, hide and skip); their order mirrors the constructor's final
   * five parameters.
   */
  private final Provider<IsPromoForMonitoringListSwipeRequired> isPromoForMonitoringListSwipeRequiredProvider;

  private final Provider<HidePromoForMonitoringListSwipe> hidePromoForMonitoringListSwipeProvider;

  /**
   * Only the customizable unit card promo has a skip interactor; the swipe promo has a check and a
   * hide only.
   */
  private final Provider<IsPromoForCustomizableUnitCardRequired> isPromoForCustomizableUnitCardRequiredProvider;

  private final Provider<HidePromoForCustomizableUnitCard> hidePromoForCustomizableUnitCardProvider;

  private final Provider<SkipPromoForCustomizableUnitCard> skipPromoForCustomizableUnitCardProvider;

  /**
   * The providers are stored without null checks and without being called; a null provider fails
   * with a NullPointerException only when get() reaches it, after the providers before it have
   * already been queried.
   */
  public UnitsListPresenter_Factory(Provider<GetUnitsWithStates> getUnitsProvider,
      Provider<UpdateSessionItems> updateSessionItemsProvider,
      Provider<AreNewMonitoringItemsAvailable> areNewMonitoringItemsAvailableProvider,
      Provider<EventSubscriber> subscriberProvider,
      Provider<ItemRepository> itemRepositoryProvider, Provider<AppNavigator> appNavigatorProvider,
      Provider<IntentNavigator> intentNavigatorProvider,
      Provider<ListenEvents> listenEventsProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<IsReportExecuting> isReportExecutingProvider,
      Provider<IsNewUnitsAvailable> isNewUnitsAvailableProvider,
      Provider<AddNewUnits> addNewUnitsProvider, Provider<ClearNewUnits> clearNewUnitsProvider,
      Provider<AddUnitsIfMonitoringListIsEmpty> addUnitsIfMonitoringListIsEmptyProvider,
      Provider<IsHostingMonitoringMode> isHostingMonitoringModeProvider,
      Provider<UpdateMonitoringUnits> updateMonitoringUnitsProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<IsPromoForMonitoringListSwipeRequired> isPromoForMonitoringListSwipeRequiredProvider,
      Provider<HidePromoForMonitoringListSwipe> hidePromoForMonitoringListSwipeProvider,
      Provider<IsPromoForCustomizableUnitCardRequired> isPromoForCustomizableUnitCardRequiredProvider,
      Provider<HidePromoForCustomizableUnitCard> hidePromoForCustomizableUnitCardProvider,
      Provider<SkipPromoForCustomizableUnitCard> skipPromoForCustomizableUnitCardProvider) {
    this.getUnitsProvider = getUnitsProvider;
    this.updateSessionItemsProvider = updateSessionItemsProvider;
    this.areNewMonitoringItemsAvailableProvider = areNewMonitoringItemsAvailableProvider;
    this.subscriberProvider = subscriberProvider;
    this.itemRepositoryProvider = itemRepositoryProvider;
    this.appNavigatorProvider = appNavigatorProvider;
    this.intentNavigatorProvider = intentNavigatorProvider;
    this.listenEventsProvider = listenEventsProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.isReportExecutingProvider = isReportExecutingProvider;
    this.isNewUnitsAvailableProvider = isNewUnitsAvailableProvider;
    this.addNewUnitsProvider = addNewUnitsProvider;
    this.clearNewUnitsProvider = clearNewUnitsProvider;
    this.addUnitsIfMonitoringListIsEmptyProvider = addUnitsIfMonitoringListIsEmptyProvider;
    this.isHostingMonitoringModeProvider = isHostingMonitoringModeProvider;
    this.updateMonitoringUnitsProvider = updateMonitoringUnitsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.isPromoForMonitoringListSwipeRequiredProvider = isPromoForMonitoringListSwipeRequiredProvider;
    this.hidePromoForMonitoringListSwipeProvider = hidePromoForMonitoringListSwipeProvider;
    this.isPromoForCustomizableUnitCardRequiredProvider = isPromoForCustomizableUnitCardRequiredProvider;
    this.hidePromoForCustomizableUnitCardProvider = hidePromoForCustomizableUnitCardProvider;
    this.skipPromoForCustomizableUnitCardProvider = skipPromoForCustomizableUnitCardProvider;
  }

  @Override
  public UnitsListPresenter get() {
    // All 22 providers are read left to right on each call; if one throws, the remaining ones are
    // skipped and no presenter is built, though values already taken from earlier providers have
    // been produced.
    return newInstance(getUnitsProvider.get(), updateSessionItemsProvider.get(), areNewMonitoringItemsAvailableProvider.get(), subscriberProvider.get(), itemRepositoryProvider.get(), appNavigatorProvider.get(), intentNavigatorProvider.get(), listenEventsProvider.get(), analyticsPostEventProvider.get(), isReportExecutingProvider.get(), isNewUnitsAvailableProvider.get(), addNewUnitsProvider.get(), clearNewUnitsProvider.get(), addUnitsIfMonitoringListIsEmptyProvider.get(), isHostingMonitoringModeProvider.get(), updateMonitoringUnitsProvider.get(), sessionRepositoryProvider.get(), isPromoForMonitoringListSwipeRequiredProvider.get(), hidePromoForMonitoringListSwipeProvider.get(), isPromoForCustomizableUnitCardRequiredProvider.get(), hidePromoForCustomizableUnitCardProvider.get(), skipPromoForCustomizableUnitCardProvider.get());
  }

  public static UnitsListPresenter_Factory create(Provider<GetUnitsWithStates> getUnitsProvider,
      Provider<UpdateSessionItems> updateSessionItemsProvider,
      Provider<AreNewMonitoringItemsAvailable> areNewMonitoringItemsAvailableProvider,
      Provider<EventSubscriber> subscriberProvider,
      Provider<ItemRepository> itemRepositoryProvider, Provider<AppNavigator> appNavigatorProvider,
      Provider<IntentNavigator> intentNavigatorProvider,
      Provider<ListenEvents> listenEventsProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<IsReportExecuting> isReportExecutingProvider,
      Provider<IsNewUnitsAvailable> isNewUnitsAvailableProvider,
      Provider<AddNewUnits> addNewUnitsProvider, Provider<ClearNewUnits> clearNewUnitsProvider,
      Provider<AddUnitsIfMonitoringListIsEmpty> addUnitsIfMonitoringListIsEmptyProvider,
      Provider<IsHostingMonitoringMode> isHostingMonitoringModeProvider,
      Provider<UpdateMonitoringUnits> updateMonitoringUnitsProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<IsPromoForMonitoringListSwipeRequired> isPromoForMonitoringListSwipeRequiredProvider,
      Provider<HidePromoForMonitoringListSwipe> hidePromoForMonitoringListSwipeProvider,
      Provider<IsPromoForCustomizableUnitCardRequired> isPromoForCustomizableUnitCardRequiredProvider,
      Provider<HidePromoForCustomizableUnitCard> hidePromoForCustomizableUnitCardProvider,
      Provider<SkipPromoForCustomizableUnitCard> skipPromoForCustomizableUnitCardProvider) {
    // Passes the providers straight to the constructor with no caching, so two create() calls with
    // the same providers yield two independent factories.
    return new UnitsListPresenter_Factory(getUnitsProvider, updateSessionItemsProvider, areNewMonitoringItemsAvailableProvider, subscriberProvider, itemRepositoryProvider, appNavigatorProvider, intentNavigatorProvider, listenEventsProvider, analyticsPostEventProvider, isReportExecutingProvider, isNewUnitsAvailableProvider, addNewUnitsProvider, clearNewUnitsProvider, addUnitsIfMonitoringListIsEmptyProvider, isHostingMonitoringModeProvider, updateMonitoringUnitsProvider, sessionRepositoryProvider, isPromoForMonitoringListSwipeRequiredProvider, hidePromoForMonitoringListSwipeProvider, isPromoForCustomizableUnitCardRequiredProvider, hidePromoForCustomizableUnitCardProvider, skipPromoForCustomizableUnitCardProvider);
  }

  /**
   * Lets a caller that already holds all 22 dependencies build a presenter without any providers.
   */
  public static UnitsListPresenter newInstance(GetUnitsWithStates getUnits,
      UpdateSessionItems updateSessionItems,
      AreNewMonitoringItemsAvailable areNewMonitoringItemsAvailable, EventSubscriber subscriber,
      ItemRepository itemRepository, AppNavigator appNavigator, IntentNavigator intentNavigator,
      ListenEvents listenEvents, AnalyticsPostEvent analyticsPostEvent,
      IsReportExecuting isReportExecuting, IsNewUnitsAvailable isNewUnitsAvailable,
      AddNewUnits addNewUnits, ClearNewUnits clearNewUnits,
      AddUnitsIfMonitoringListIsEmpty addUnitsIfMonitoringListIsEmpty,
      IsHostingMonitoringMode isHostingMonitoringMode, UpdateMonitoringUnits updateMonitoringUnits,
      SessionRepository sessionRepository,
      IsPromoForMonitoringListSwipeRequired isPromoForMonitoringListSwipeRequired,
      HidePromoForMonitoringListSwipe hidePromoForMonitoringListSwipe,
      IsPromoForCustomizableUnitCardRequired isPromoForCustomizableUnitCardRequired,
      HidePromoForCustomizableUnitCard hidePromoForCustomizableUnitCard,
      SkipPromoForCustomizableUnitCard skipPromoForCustomizableUnitCard) {
    // Values are passed by position, so this list must match UnitsListPresenter's constructor
    // order; several neighbours, such as the hide and skip promo interactors, are easy to misplace
    // when a dependency is added or removed.
    return new UnitsListPresenter(getUnits, updateSessionItems, areNewMonitoringItemsAvailable, subscriber, itemRepository, appNavigator, intentNavigator, listenEvents, analyticsPostEvent, isReportExecuting, isNewUnitsAvailable, addNewUnits, clearNewUnits, addUnitsIfMonitoringListIsEmpty, isHostingMonitoringMode, updateMonitoringUnits, sessionRepository, isPromoForMonitoringListSwipeRequired, hidePromoForMonitoringListSwipe, isPromoForCustomizableUnitCardRequired, hidePromoForCustomizableUnitCard, skipPromoForCustomizableUnitCard);
  }
}
