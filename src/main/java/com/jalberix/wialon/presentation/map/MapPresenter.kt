/*
 * Drives the map screen. When the map is ready it loads the units. If there are none, it first
 * fills the monitoring session based on the selected tab, then subscribes to unit and
 * geofence-visibility events. Location tracking is turned on and off by paired start/stop calls,
 * each of which sends a listener request and adds or removes the LOCATION_UPDATE subscription.
 * Results reach the view only while it is attached, and interactor failures are dropped. The
 * camera position is stored through the session repository, converted between presentation and
 * domain models.
 */
package com.jalberix.wialon.presentation.map

import com.jalberix.wialon.domain.entities.MapCameraPositionDomain
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.GetAllUnitsWithState
import com.jalberix.wialon.domain.interactor.geofence.CanCrudGeoFences
import com.jalberix.wialon.domain.interactor.location.GetLocation
import com.jalberix.wialon.domain.interactor.location.ListenLocation
import com.jalberix.wialon.domain.interactor.monitoring.GetMonitoringTab
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.BaseMvpPresenter
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.map.base.entities.MapCameraPosition
import com.jalberix.wialon.presentation.map.base.entities.toDomainModel
import com.jalberix.wialon.presentation.map.base.entities.toPresentationModel
import com.jalberix.wialon.presentation.model.UnitModel

import javax.inject.Inject

class MapPresenter @Inject constructor(
    subscriber: EventSubscriber,
    private var navigator: AppNavigator,
    private var getAllUnits: GetAllUnitsWithState,
    private val listenLocation: ListenLocation,
    private val getLocation: GetLocation,
    private val intentNavigator: IntentNavigator,
    private var updateMonitoringUnits: UpdateSessionItems,
    private val getMonitoringTab: GetMonitoringTab,
    private val canCrudGeoFences: CanCrudGeoFences,
    private val analyticsTrackScreen: AnalyticsTrackScreen,
    private val sessionRepository: SessionRepository
) : BaseMvpPresenter<MapContract.ContractView>(subscriber), MapContract.Presenter {

    /**
     * Sends the "path_map" screen name to analytics and ignores the result.
     */
    override fun trackScreen() {
        analyticsTrackScreen
            .params("path_map")
            .execute { }
    }

    override fun onMapReady() {
        getAllUnits.execute {
            // A failed unit load does nothing, so no event subscriptions are made in that case.
            it.either({ }, { units ->
                // An empty unit list means monitoring has to be filled first
                if (units.isEmpty()) {
                    handleEmptyUnitsList()
                } else {
                    subscriberUnitUpdate()
                }
            })
        }
    }

    /**
     * Tab 0 means units, so it passes true and any other tab passes false; if reading the tab
     * fails, units are assumed.
     */
    internal fun handleEmptyUnitsList() {
        getMonitoringTab.execute {
            it.either(
                { updateMonitoring(true) },
                { tab -> updateMonitoring(tab == 0) }
            )
        }
    }

    /**
     * Units are pushed to the view and subscriptions made only after the session update succeeds;
     * a failed update leaves the map with no update subscriptions.
     */
    internal fun updateMonitoring(isUnit: Boolean) {
        updateMonitoringUnits.params(isUnit).execute {
            it.either({ }, {
                updateUnits()
                subscriberUnitUpdate()
            })
        }
    }

    /**
     * Pair this with stopLocationUpdate, which both stops the listener and removes the
     * subscription; each location event triggers a fresh location read.
     */
    override fun startLocationUpdate() {
        listenLocation.params(true).execute { }
        subscribe(Event.LOCATION_UPDATE) {
            updateMyLocation()
        }
    }

    override fun stopLocationUpdate() {
        listenLocation.params(false).execute { }
        unSubscribe(Event.LOCATION_UPDATE)
    }

    override fun updateMyLocation() {
        getLocation.execute {
            it.either({ }, { location ->
                ifViewAttached { view ->
                    view.updateMyLocation(location)
                }
            })
        }
    }

    override fun subscriberUnitUpdate() {
        subscribe(Event.UNIT_UPDATE) {
            updateUnits()
        }

        // A visibility change only asks the view to reload geofences; units are not fetched again.
        subscribe(Event.ZONE_VISIBILITY_UPDATE) {
            ifViewAttached {
                it.reloadGeoFences()
            }
        }

    }

    /**
     * Errors are dropped, so the view keeps its last unit list.
     */
    override fun updateUnits() {
        getAllUnits.execute {
            it.either({ }, { units ->
                ifViewAttached { view ->
                    view.updateUnits(units)
                }
            })
        }
    }

    override fun goToInfoMap(unitId: Long, unitName: String, unit: UnitModel?) {
        navigator.showUnitInfo(unitId, unitName = unitName, unit = unit)
    }

    /**
     * Returns null when the repository has no stored position.
     */
    override fun loadMapCameraPosition(): MapCameraPosition? {
        return sessionRepository
            .loadMapCameraPosition()
            ?.let(MapCameraPositionDomain::toPresentationModel)
    }

    /**
     * A null position reaches the repository as null.
     */
    override fun saveMapCameraPosition(mapCameraPosition: MapCameraPosition?) {
        return sessionRepository
            .saveMapCameraPosition(mapCameraPosition?.let(MapCameraPosition::toDomainModel))
    }
}
