/*
 * Creates GetGeoFences by resolving a GeoFenceRepository provider and an ItemRepository provider
 * at each get(), then passing both values, in that order, to the constructor via newInstance. The
 * constructor and create only store the providers.
 */
package com.jalberix.wialon.domain.interactor;

import com.jalberix.wialon.domain.repository.GeoFenceRepository;
import com.jalberix.wialon.domain.repository.ItemRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetGeoFences_Factory implements Factory<GetGeoFences> {
  private final Provider<GeoFenceRepository> geoFenceRepositoryProvider;

  private final Provider<ItemRepository> itemRepositoryProvider;

  public GetGeoFences_Factory(Provider<GeoFenceRepository> geoFenceRepositoryProvider,
      Provider<ItemRepository> itemRepositoryProvider) {
    this.geoFenceRepositoryProvider = geoFenceRepositoryProvider;
    this.itemRepositoryProvider = itemRepositoryProvider;
  }

  /**
   * Providers are read only here, so every call builds a new GetGeoFences, and both repositories
   * come from whatever scope their providers use.
   */
  @Override
  public GetGeoFences get() {
    return newInstance(geoFenceRepositoryProvider.get(), itemRepositoryProvider.get());
  }

  public static GetGeoFences_Factory create(
      Provider<GeoFenceRepository> geoFenceRepositoryProvider,
      Provider<ItemRepository> itemRepositoryProvider) {
    return new GetGeoFences_Factory(geoFenceRepositoryProvider, itemRepositoryProvider);
  }

  public static GetGeoFences newInstance(GeoFenceRepository geoFenceRepository,
      ItemRepository itemRepository) {
    return new GetGeoFences(geoFenceRepository, itemRepository);
  }
}
