/*
 * Injects list adapters and view holders by hand. ViewComponent wraps an AppComponent and hands
 * each MembersInjector lambdas, so dependencies are built whenever the injector asks for them.
 * unitInitialization and unitCardViewModel are AppComponent extensions shared with
 * ActivityComponent.unitCardViewModel.
 */
package com.jalberix.wialon.di.component

import com.jalberix.wialon.domain.interactor.GetAddresses_Factory
import com.jalberix.wialon.domain.interactor.GetGeoFences_Factory
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.UnitInitialization_Factory
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration_Factory
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration_Factory
import com.jalberix.wialon.presentation.main.groups.ItemViewHolder
import com.jalberix.wialon.presentation.main.groups.ItemViewHolder_MembersInjector
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel_Factory
import com.jalberix.wialon.presentation.main.units.UnitsListAdapter
import com.jalberix.wialon.presentation.main.units.UnitsListAdapter_MembersInjector

/**
 * Injects the fields of views that are not controllers (list adapters, view holders), through the
 * MembersInjectors kept as source. Every injection gets new objects.
 */
class ViewComponent private constructor(private val app: AppComponent) {

    /**
     * The only way to get a ViewComponent, since its constructor is private.
     */
    class Builder(private val app: AppComponent) {
        fun build() = ViewComponent(app)
    }

    /**
     * Lambdas, not values: each time a provider is asked, a new analytics interactor, initializer
     * or card view model is built.
     */
    fun inject(adapter: UnitsListAdapter) = UnitsListAdapter_MembersInjector.create(
        { app.analyticsPostEvent() }, { app.unitInitialization() }, { app.unitCardViewModel() }
    ).injectMembers(adapter)

    /**
     * Like the adapter's injection but without analytics; the lambda order must match the
     * injector's create parameters.
     */
    fun inject(holder: ItemViewHolder) = ItemViewHolder_MembersInjector.create(
        { app.unitCardViewModel() }, { app.unitInitialization() }
    ).injectMembers(holder)
}

/**
 * Events, session and item repositories, in the factory's order.
 */
internal fun AppComponent.unitInitialization() =
    UnitInitialization_Factory.newInstance(eventsRepository, sessionRepository, itemRepository)

/**
 * Load and save of the card configuration share sessionRepository, which is also passed directly;
 * addresses come from gisRepository, geofences from the geofence and item repositories.
 */
internal fun AppComponent.unitCardViewModel() = UnitCardViewModel_Factory.newInstance(
    LoadUnitCardConfiguration_Factory.newInstance(sessionRepository),
    SaveUnitCardConfiguration_Factory.newInstance(sessionRepository),
    LoadSettings(settingsRepository),
    GetAddresses_Factory.newInstance(gisRepository),
    GetGeoFences_Factory.newInstance(geoFenceRepository, itemRepository),
    analyticsPostEvent(),
    sessionRepository
)
