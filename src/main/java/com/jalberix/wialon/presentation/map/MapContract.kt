/*
 * Declares the two sides of the map tab. The presenter takes map-ready, location, unit-update and
 * camera calls from the controller, and it pushes the device location, geofence reloads and unit
 * lists with their states back to the view. loadMapCameraPosition returns its answer directly.
 */
package com.jalberix.wialon.presentation.map

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.presentation.AnalyticsPresenter
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.map.base.entities.MapCameraPosition
import com.jalberix.wialon.presentation.model.UnitModel

/**
 * Contract between the map tab and its presenter.
 */
interface MapContract {
    interface ContractView : BaseMvpView {
        fun updateMyLocation(location: Position)
        fun reloadGeoFences()
        /**
         * A unit's state may be null.
         */
        fun updateUnits(units: List<Pair<AppUnit, UnitState?>>)
    }

    interface Presenter : MvpPresenter<ContractView>, AnalyticsPresenter {
        fun onMapReady()
        fun startLocationUpdate()
        fun stopLocationUpdate()
        fun updateMyLocation()
        fun subscriberUnitUpdate()
        fun updateUnits()
        fun goToInfoMap(unitId: Long, unitName: String, unit: UnitModel?)
        fun loadMapCameraPosition(): MapCameraPosition?
        fun saveMapCameraPosition(mapCameraPosition: MapCameraPosition?)
    }
}
