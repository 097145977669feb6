/*
 * Supplies UnitCardViewModel instances through Dagger's Factory interface. Seven providers, one
 * per constructor dependency, are captured when the factory is built. Each get() pulls a value
 * from every provider and passes them to newInstance, which runs the constructor. The static
 * create() builds the same factory from providers, and newInstance() builds a view model directly
 * from resolved values. The factory keeps no instance, so every get() yields a separate
 * UnitCardViewModel; unlike the configuration view model factory, it needs no Application.
 */
package com.jalberix.wialon.presentation.main.unitcard.viewModel;

import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.GetAddresses;
import com.jalberix.wialon.domain.interactor.GetGeoFences;
import com.jalberix.wialon.domain.interactor.LoadSettings;
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration;
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration;
import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnitCardViewModel_Factory implements Factory<UnitCardViewModel> {
  /**
   * The load and save configuration providers come first because they are the first two
   * constructor parameters; the same two interactor types are also injected into the configuration
   * view model.
   */
  private final Provider<LoadUnitCardConfiguration> loadUnitCardConfigurationProvider;

  private final Provider<SaveUnitCardConfiguration> saveUnitCardConfigurationProvider;

  private final Provider<LoadSettings> loadSettingsProvider;

  private final Provider<GetAddresses> getAddressesProvider;

  private final Provider<GetGeoFences> getGeoFencesProvider;

  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  /**
   * SessionRepository is the only repository among the seven dependencies; the other six come from
   * interactor packages.
   */
  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * Providers are kept as given; none is invoked until get(), so a missing binding or a null
   * provider shows up only when a view model is requested.
   */
  public UnitCardViewModel_Factory(Provider<LoadUnitCardConfiguration> loadUnitCardConfigurationProvider,
      Provider<SaveUnitCardConfiguration> saveUnitCardConfigurationProvider,
      Provider<LoadSettings> loadSettingsProvider, Provider<GetAddresses> getAddressesProvider,
      Provider<GetGeoFences> getGeoFencesProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.loadUnitCardConfigurationProvider = loadUnitCardConfigurationProvider;
    this.saveUnitCardConfigurationProvider = saveUnitCardConfigurationProvider;
    this.loadSettingsProvider = loadSettingsProvider;
    this.getAddressesProvider = getAddressesProvider;
    this.getGeoFencesProvider = getGeoFencesProvider;
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public UnitCardViewModel get() {
    // Each call resolves all seven providers left to right; an exception from any of them stops
    // construction, and the providers after it are not queried.
    return newInstance(loadUnitCardConfigurationProvider.get(), saveUnitCardConfigurationProvider.get(), loadSettingsProvider.get(), getAddressesProvider.get(), getGeoFencesProvider.get(), analyticsPostEventProvider.get(), sessionRepositoryProvider.get());
  }

  public static UnitCardViewModel_Factory create(
      Provider<LoadUnitCardConfiguration> loadUnitCardConfigurationProvider,
      Provider<SaveUnitCardConfiguration> saveUnitCardConfigurationProvider,
      Provider<LoadSettings> loadSettingsProvider, Provider<GetAddresses> getAddressesProvider,
      Provider<GetGeoFences> getGeoFencesProvider,
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new UnitCardViewModel_Factory(loadUnitCardConfigurationProvider, saveUnitCardConfigurationProvider, loadSettingsProvider, getAddressesProvider, getGeoFencesProvider, analyticsPostEventProvider, sessionRepositoryProvider);
  }

  public static UnitCardViewModel newInstance(
      LoadUnitCardConfiguration loadUnitCardConfiguration,
      SaveUnitCardConfiguration saveUnitCardConfiguration, LoadSettings loadSettings,
      GetAddresses getAddresses, GetGeoFences getGeoFences, AnalyticsPostEvent analyticsPostEvent,
      SessionRepository sessionRepository) {
    // The order of these arguments must match UnitCardViewModel's constructor exactly, since they
    // are passed positionally.
    return new UnitCardViewModel(loadUnitCardConfiguration, saveUnitCardConfiguration, loadSettings, getAddresses, getGeoFences, analyticsPostEvent, sessionRepository);
  }
}
