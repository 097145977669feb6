/*
 * Dagger factory that builds MapPresenter instances. It holds one Provider per presenter
 * dependency, and each get() asks every provider for a value and passes the results, in a fixed
 * order, to the MapPresenter constructor through newInstance. create is a static shortcut to the
 * constructor. newInstance builds a presenter straight from dependencies that are already
 * resolved, without any providers. Whether two presenters share a dependency depends only on what
 * each provider returns.
 */
package com.jalberix.wialon.presentation.map;

import com.jalberix.wialon.domain.event.EventSubscriber;
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen;
import com.jalberix.wialon.domain.interactor.GetAllUnitsWithState;
import com.jalberix.wialon.domain.interactor.geofence.CanCrudGeoFences;
import com.jalberix.wialon.domain.interactor.location.GetLocation;
import com.jalberix.wialon.domain.interactor.location.ListenLocation;
import com.jalberix.wialon.domain.interactor.monitoring.GetMonitoringTab;
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems;
import com.jalberix.wialon.domain.repository.SessionRepository;
import com.jalberix.wialon.presentation.AppNavigator;
import com.jalberix.wialon.presentation.IntentNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapPresenter_Factory implements Factory<MapPresenter> {
    /**
     * Providers are stored rather than resolved, so no dependency is fetched until get() runs.
     */
    private final Provider<EventSubscriber> subscriberProvider;
    private final Provider<AppNavigator> navigatorProvider;
    private final Provider<GetAllUnitsWithState> getAllUnitsProvider;
    private final Provider<ListenLocation> listenLocationProvider;
    private final Provider<GetLocation> getLocationProvider;
    private final Provider<IntentNavigator> intentNavigatorProvider;
    private final Provider<UpdateSessionItems> updateMonitoringUnitsProvider;
    private final Provider<GetMonitoringTab> getMonitoringTabProvider;
    private final Provider<CanCrudGeoFences> canCrudGeoFencesProvider;
    private final Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider;
    private final Provider<SessionRepository> sessionRepositoryProvider;

    /**
     * Only stores the eleven providers; none of them is queried here, so building the factory does
     * not build any dependency.
     */
    public MapPresenter_Factory(Provider<EventSubscriber> subscriberProvider, Provider<AppNavigator> navigatorProvider, Provider<GetAllUnitsWithState> getAllUnitsProvider, Provider<ListenLocation> listenLocationProvider, Provider<GetLocation> getLocationProvider, Provider<IntentNavigator> intentNavigatorProvider, Provider<UpdateSessionItems> updateMonitoringUnitsProvider, Provider<GetMonitoringTab> getMonitoringTabProvider, Provider<CanCrudGeoFences> canCrudGeoFencesProvider, Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider, Provider<SessionRepository> sessionRepositoryProvider) {
        this.subscriberProvider = subscriberProvider;
        this.navigatorProvider = navigatorProvider;
        this.getAllUnitsProvider = getAllUnitsProvider;
        this.listenLocationProvider = listenLocationProvider;
        this.getLocationProvider = getLocationProvider;
        this.intentNavigatorProvider = intentNavigatorProvider;
        this.updateMonitoringUnitsProvider = updateMonitoringUnitsProvider;
        this.getMonitoringTabProvider = getMonitoringTabProvider;
        this.canCrudGeoFencesProvider = canCrudGeoFencesProvider;
        this.analyticsTrackScreenProvider = analyticsTrackScreenProvider;
        this.sessionRepositoryProvider = sessionRepositoryProvider;
    }

    @Override
    public MapPresenter get() {
        // Every call queries all eleven providers again, in constructor-parameter order. A
        // provider that returns a new object per call gives each presenter its own instance, while
        // a provider that caches makes presenters share it.
        return newInstance(subscriberProvider.get(), navigatorProvider.get(), getAllUnitsProvider.get(), listenLocationProvider.get(), getLocationProvider.get(), intentNavigatorProvider.get(), updateMonitoringUnitsProvider.get(), getMonitoringTabProvider.get(), canCrudGeoFencesProvider.get(), analyticsTrackScreenProvider.get(), sessionRepositoryProvider.get());
    }

    /**
     * Equivalent to calling the constructor; the graph code can obtain the factory without naming
     * the constructor.
     */
    public static MapPresenter_Factory create(Provider<EventSubscriber> subscriberProvider, Provider<AppNavigator> navigatorProvider, Provider<GetAllUnitsWithState> getAllUnitsProvider, Provider<ListenLocation> listenLocationProvider, Provider<GetLocation> getLocationProvider, Provider<IntentNavigator> intentNavigatorProvider, Provider<UpdateSessionItems> updateMonitoringUnitsProvider, Provider<GetMonitoringTab> getMonitoringTabProvider, Provider<CanCrudGeoFences> canCrudGeoFencesProvider, Provider<AnalyticsTrackScreen> analyticsTrackScreenProvider, Provider<SessionRepository> sessionRepositoryProvider) {
        return new MapPresenter_Factory(subscriberProvider, navigatorProvider, getAllUnitsProvider, listenLocationProvider, getLocationProvider, intentNavigatorProvider, updateMonitoringUnitsProvider, getMonitoringTabProvider, canCrudGeoFencesProvider, analyticsTrackScreenProvider, sessionRepositoryProvider);
    }

    /**
     * The argument order must match MapPresenter's constructor. All eleven parameter types differ,
     * so swapping two arguments fails to compile rather than silently miswiring.
     */
    public static MapPresenter newInstance(EventSubscriber subscriber, AppNavigator navigator, GetAllUnitsWithState getAllUnits, ListenLocation listenLocation, GetLocation getLocation, IntentNavigator intentNavigator, UpdateSessionItems updateMonitoringUnits, GetMonitoringTab getMonitoringTab, CanCrudGeoFences canCrudGeoFences, AnalyticsTrackScreen analyticsTrackScreen, SessionRepository sessionRepository) {
        return new MapPresenter(subscriber, navigator, getAllUnits, listenLocation, getLocation, intentNavigator, updateMonitoringUnits, getMonitoringTab, canCrudGeoFences, analyticsTrackScreen, sessionRepository);
    }
}
