/*
 * Builds LoadSensorsForUnitCardConfiguration objects for Dagger. Unlike its neighbours it depends
 * on an ItemRepository, which get takes from the stored provider and passes to newInstance.
 */
package com.jalberix.wialon.domain.interactor.unitCardConfiguration;

import com.jalberix.wialon.domain.repository.ItemRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadSensorsForUnitCardConfiguration_Factory implements Factory<LoadSensorsForUnitCardConfiguration> {
  private final Provider<ItemRepository> itemRepositoryProvider;

  public LoadSensorsForUnitCardConfiguration_Factory(
      Provider<ItemRepository> itemRepositoryProvider) {
    this.itemRepositoryProvider = itemRepositoryProvider;
  }

  @Override
  public LoadSensorsForUnitCardConfiguration get() {
    // Returns a new interactor per call. The repository instance is whatever the provider yields
    // at that moment.
    return newInstance(itemRepositoryProvider.get());
  }

  public static LoadSensorsForUnitCardConfiguration_Factory create(
      Provider<ItemRepository> itemRepositoryProvider) {
    return new LoadSensorsForUnitCardConfiguration_Factory(itemRepositoryProvider);
  }

  public static LoadSensorsForUnitCardConfiguration newInstance(
      ItemRepository itemRepository) {
    return new LoadSensorsForUnitCardConfiguration(itemRepository);
  }
}
