/*
 * Builds GetAddresses for Dagger from a GisRepository provider, resolving it anew at each get()
 * and passing it to the constructor through newInstance.
 */
package com.jalberix.wialon.domain.interactor;

import com.jalberix.wialon.domain.repository.GisRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAddresses_Factory implements Factory<GetAddresses> {
  private final Provider<GisRepository> gisRepositoryProvider;

  public GetAddresses_Factory(Provider<GisRepository> gisRepositoryProvider) {
    this.gisRepositoryProvider = gisRepositoryProvider;
  }

  @Override
  public GetAddresses get() {
    return newInstance(gisRepositoryProvider.get());
  }

  public static GetAddresses_Factory create(Provider<GisRepository> gisRepositoryProvider) {
    return new GetAddresses_Factory(gisRepositoryProvider);
  }

  /**
   * Also usable without Dagger when a GisRepository is already at hand.
   */
  public static GetAddresses newInstance(GisRepository gisRepository) {
    return new GetAddresses(gisRepository);
  }
}
