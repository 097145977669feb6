/*
 * Builds the unit card configuration screen's dependencies by hand, as extensions on the
 * components. inject gives the controller a lambda that makes a new analytics interactor each time
 * it is asked. The view model is built through AppComponent from interactors over the session,
 * settings and item repositories.
 */
package com.jalberix.wialon.di.component

import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadSensorsForUnitCardConfiguration_Factory
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration_Factory
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration_Factory
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationController
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationController_MembersInjector
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationViewModel_Factory

/**
 * Providers of the unit card configuration screen: the controller's injection and its view model.
 */
fun ActivityComponent.inject(controller: UnitCardConfigurationController) =
    UnitCardConfigurationController_MembersInjector.create { app.analyticsPostEvent() }.injectMembers(controller)

/**
 * Each read builds a new view model through the AppComponent extension below, so nothing is
 * cached.
 */
val ActivityComponent.unitCardConfigurationViewModel get() = app.unitCardConfigurationViewModel()

/**
 * Arguments are positional in the factory's order; load and save of the configuration share
 * sessionRepository.
 */
internal fun AppComponent.unitCardConfigurationViewModel() = UnitCardConfigurationViewModel_Factory.newInstance(
    app,
    LoadUnitCardConfiguration_Factory.newInstance(sessionRepository),
    LoadSettings(settingsRepository),
    LoadSensorsForUnitCardConfiguration_Factory.newInstance(itemRepository),
    SaveUnitCardConfiguration_Factory.newInstance(sessionRepository)
)
