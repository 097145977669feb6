/*
 * Assembles UpdateContentVisibility from five dependencies: the item, batch, item-state, session
 * and analytics repositories. The factory stores one provider for each, resolves all five whenever
 * get() is called and hands them to the constructor through newInstance. The interactor is built
 * fresh per request, while each repository's lifetime follows its own provider.
 */
package com.jalberix.wialon.domain.interactor;

import com.jalberix.wialon.domain.repository.AnalyticsRepository;
import com.jalberix.wialon.domain.repository.BatchRepository;
import com.jalberix.wialon.domain.repository.ItemRepository;
import com.jalberix.wialon.domain.repository.ItemStateRepository;
import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateContentVisibility_Factory implements Factory<UpdateContentVisibility> {
  private final Provider<ItemRepository> itemRepositoryProvider;

  private final Provider<BatchRepository> batchRepositoryProvider;

  private final Provider<ItemStateRepository> itemStateRepositoryProvider;

  private final Provider<SessionRepository> sessionProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public UpdateContentVisibility_Factory(Provider<ItemRepository> itemRepositoryProvider,
      Provider<BatchRepository> batchRepositoryProvider,
      Provider<ItemStateRepository> itemStateRepositoryProvider,
      Provider<SessionRepository> sessionProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.itemRepositoryProvider = itemRepositoryProvider;
    this.batchRepositoryProvider = batchRepositoryProvider;
    this.itemStateRepositoryProvider = itemStateRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  /**
   * Providers are read in field order, which is also the constructor's parameter order; a provider
   * that throws stops the build before any later provider is asked.
   */
  @Override
  public UpdateContentVisibility get() {
    return newInstance(itemRepositoryProvider.get(), batchRepositoryProvider.get(), itemStateRepositoryProvider.get(), sessionProvider.get(), analyticsRepositoryProvider.get());
  }

  public static UpdateContentVisibility_Factory create(
      Provider<ItemRepository> itemRepositoryProvider,
      Provider<BatchRepository> batchRepositoryProvider,
      Provider<ItemStateRepository> itemStateRepositoryProvider,
      Provider<SessionRepository> sessionProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new UpdateContentVisibility_Factory(itemRepositoryProvider, batchRepositoryProvider, itemStateRepositoryProvider, sessionProvider, analyticsRepositoryProvider);
  }

  /**
   * Static path for callers already holding the five repositories; it adds no checks, so any null
   * argument goes straight to the constructor.
   */
  public static UpdateContentVisibility newInstance(ItemRepository itemRepository,
      BatchRepository batchRepository, ItemStateRepository itemStateRepository,
      SessionRepository session, AnalyticsRepository analyticsRepository) {
    return new UpdateContentVisibility(itemRepository, batchRepository, itemStateRepository, session, analyticsRepository);
  }
}
