/*
 * Fills three fields of an already constructed UnitsListAdapter instead of creating one.
 * injectMembers() takes one value from each provider and writes it through the matching static
 * inject method. The static methods can also set a single field on their own, without touching the
 * other two.
 */
package com.jalberix.wialon.presentation.main.units;

import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;
import com.jalberix.wialon.domain.interactor.UnitInitialization;
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnitsListAdapter_MembersInjector implements MembersInjector<UnitsListAdapter> {
  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  private final Provider<UnitInitialization> unitInitializationProvider;

  private final Provider<UnitCardViewModel> unitCardViewModelProvider;

  public UnitsListAdapter_MembersInjector(Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<UnitInitialization> unitInitializationProvider,
      Provider<UnitCardViewModel> unitCardViewModelProvider) {
    this.analyticsPostEventProvider = analyticsPostEventProvider;
    this.unitInitializationProvider = unitInitializationProvider;
    this.unitCardViewModelProvider = unitCardViewModelProvider;
  }

  public static MembersInjector<UnitsListAdapter> create(
      Provider<AnalyticsPostEvent> analyticsPostEventProvider,
      Provider<UnitInitialization> unitInitializationProvider,
      Provider<UnitCardViewModel> unitCardViewModelProvider) {
    return new UnitsListAdapter_MembersInjector(analyticsPostEventProvider, unitInitializationProvider, unitCardViewModelProvider);
  }

  @Override
  public void injectMembers(UnitsListAdapter instance) {
    injectAnalyticsPostEvent(instance, analyticsPostEventProvider.get());
    injectUnitInitialization(instance, unitInitializationProvider.get());
    injectUnitCardViewModel(instance, unitCardViewModelProvider.get());
  }

  public static void injectAnalyticsPostEvent(UnitsListAdapter instance,
      AnalyticsPostEvent analyticsPostEvent) {
    // Direct assignment requires these adapter fields to be non-private, which works because the
    // injector and the adapter share a package.
    instance.analyticsPostEvent = analyticsPostEvent;
  }

  public static void injectUnitInitialization(UnitsListAdapter instance,
      UnitInitialization unitInitialization) {
    instance.unitInitialization = unitInitialization;
  }

  public static void injectUnitCardViewModel(UnitsListAdapter instance,
      UnitCardViewModel unitCardViewModel) {
    // The field holds a plain UnitCardViewModel rather than a provider, so the adapter keeps this
    // one instance until it is injected again.
    instance.unitCardViewModel = unitCardViewModel;
  }
}
