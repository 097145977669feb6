/*
 * Builds the map tab presenter through its generated factory, making new interactors over the app
 * component's repositories on each call. Location is both listened to and read once, through two
 * interactors over the same locationRepository.
 */
package com.jalberix.wialon.di.component

import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.GetAllUnitsWithState
import com.jalberix.wialon.domain.interactor.geofence.CanCrudGeoFences
import com.jalberix.wialon.domain.interactor.location.GetLocation
import com.jalberix.wialon.domain.interactor.location.ListenLocation
import com.jalberix.wialon.domain.interactor.monitoring.GetMonitoringTab
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.presentation.map.MapPresenter
import com.jalberix.wialon.presentation.map.MapPresenter_Factory

/**
 * The map tab's presenter, new per call, built from the app component's repositories.
 */
fun ActivityComponent.mapPresenter(): MapPresenter = with(app) {
    // Positional arguments in the factory's order; whether geofences can be edited comes from
    // settingsRepository, and sessionRepository is also passed as it is.
    MapPresenter_Factory.newInstance(
        eventBus,
        appNavigator,
        GetAllUnitsWithState(itemRepository),
        ListenLocation(locationRepository),
        GetLocation(locationRepository),
        intentNavigator,
        UpdateSessionItems(itemRepository),
        GetMonitoringTab(sessionRepository),
        CanCrudGeoFences(settingsRepository),
        AnalyticsTrackScreen(analyticsRepository),
        sessionRepository
    )
}
