/*
 * Builds UnitCardConfigurationViewModel instances for Dagger's Factory interface. The constructor
 * stores one javax.inject Provider per view model dependency. Each get() call asks every provider
 * for a value, in constructor order, and hands the values to newInstance, which calls the
 * constructor. create() is a static route to the same factory, and newInstance() builds the view
 * model from values that are already resolved, with no providers involved. Nothing is cached here,
 * so each get() constructs a new view model; whether its dependencies are shared depends only on
 * what each provider returns.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel;

import android.app.Application;

import com.jalberix.wialon.domain.interactor.LoadSettings;
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadSensorsForUnitCardConfiguration;
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration;
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnitCardConfigurationViewModel_Factory implements Factory<UnitCardConfigurationViewModel> {
  /**
   * The Application is the only dependency here that is not a domain interactor, and it is passed
   * as the constructor's first argument.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<LoadUnitCardConfiguration> loadUnitCardConfigurationProvider;

  private final Provider<LoadSettings> loadSettingsProvider;

  private final Provider<LoadSensorsForUnitCardConfiguration> loadSensorsForUnitCardConfigurationProvider;

  private final Provider<SaveUnitCardConfiguration> saveUnitCardConfigurationProvider;

  /**
   * The providers are stored without null checks and without being called; a null provider fails
   * with a NullPointerException only when get() dereferences it.
   */
  public UnitCardConfigurationViewModel_Factory(Provider<Application> applicationProvider,
      Provider<LoadUnitCardConfiguration> loadUnitCardConfigurationProvider,
      Provider<LoadSettings> loadSettingsProvider,
      Provider<LoadSensorsForUnitCardConfiguration> loadSensorsForUnitCardConfigurationProvider,
      Provider<SaveUnitCardConfiguration> saveUnitCardConfigurationProvider) {
    this.applicationProvider = applicationProvider;
    this.loadUnitCardConfigurationProvider = loadUnitCardConfigurationProvider;
    this.loadSettingsProvider = loadSettingsProvider;
    this.loadSensorsForUnitCardConfigurationProvider = loadSensorsForUnitCardConfigurationProvider;
    this.saveUnitCardConfigurationProvider = saveUnitCardConfigurationProvider;
  }

  @Override
  public UnitCardConfigurationViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried from application
    // through save; if one throws, the later providers are not called and no view model is built.
    return newInstance(applicationProvider.get(), loadUnitCardConfigurationProvider.get(), loadSettingsProvider.get(), loadSensorsForUnitCardConfigurationProvider.get(), saveUnitCardConfigurationProvider.get());
  }

  public static UnitCardConfigurationViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<LoadUnitCardConfiguration> loadUnitCardConfigurationProvider,
      Provider<LoadSettings> loadSettingsProvider,
      Provider<LoadSensorsForUnitCardConfiguration> loadSensorsForUnitCardConfigurationProvider,
      Provider<SaveUnitCardConfiguration> saveUnitCardConfigurationProvider) {
    return new UnitCardConfigurationViewModel_Factory(applicationProvider, loadUnitCardConfigurationProvider, loadSettingsProvider, loadSensorsForUnitCardConfigurationProvider, saveUnitCardConfigurationProvider);
  }

  public static UnitCardConfigurationViewModel newInstance(Application application,
      LoadUnitCardConfiguration loadUnitCardConfiguration, LoadSettings loadSettings,
      LoadSensorsForUnitCardConfiguration loadSensorsForUnitCardConfiguration,
      SaveUnitCardConfiguration saveUnitCardConfiguration) {
    // Values are passed by position and must follow the view model constructor's parameter order.
    return new UnitCardConfigurationViewModel(application, loadUnitCardConfiguration, loadSettings, loadSensorsForUnitCardConfiguration, saveUnitCardConfiguration);
  }
}
