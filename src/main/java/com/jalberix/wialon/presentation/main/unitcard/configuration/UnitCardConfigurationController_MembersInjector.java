/*
 * Injects the analytics event poster into an existing UnitCardConfigurationController through its
 * field, using Dagger's MembersInjector contract. injectMembers asks the provider for one value
 * per call and writes it through the static helper, which can also be called directly.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration;

import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnitCardConfigurationController_MembersInjector implements MembersInjector<UnitCardConfigurationController> {
  private final Provider<AnalyticsPostEvent> analyticsPostEventProvider;

  public UnitCardConfigurationController_MembersInjector(
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    this.analyticsPostEventProvider = analyticsPostEventProvider;
  }

  public static MembersInjector<UnitCardConfigurationController> create(
      Provider<AnalyticsPostEvent> analyticsPostEventProvider) {
    return new UnitCardConfigurationController_MembersInjector(analyticsPostEventProvider);
  }

  @Override
  public void injectMembers(UnitCardConfigurationController instance) {
    // Each call to injectMembers asks the provider again, so reinjecting may assign a different
    // instance if the provider is unscoped.
    injectAnalyticsPostEvent(instance, analyticsPostEventProvider.get());
  }

  public static void injectAnalyticsPostEvent(UnitCardConfigurationController instance,
      AnalyticsPostEvent analyticsPostEvent) {
    instance.analyticsPostEvent = analyticsPostEvent;
  }
}
