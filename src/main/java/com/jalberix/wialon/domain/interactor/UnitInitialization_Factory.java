/*
 * Builds UnitInitialization from events, session and item repositories. The providers are stored
 * at construction and read only when get() runs; newInstance then passes the three values to the
 * constructor in that order. create is a static alias of the constructor.
 */
package com.jalberix.wialon.domain.interactor;

import com.jalberix.wialon.domain.repository.EventsRepository;
import com.jalberix.wialon.domain.repository.ItemRepository;
import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnitInitialization_Factory implements Factory<UnitInitialization> {
  private final Provider<EventsRepository> eventsRepositoryProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<ItemRepository> itemRepositoryProvider;

  public UnitInitialization_Factory(Provider<EventsRepository> eventsRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<ItemRepository> itemRepositoryProvider) {
    this.eventsRepositoryProvider = eventsRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.itemRepositoryProvider = itemRepositoryProvider;
  }

  /**
   * Each call produces a separate UnitInitialization; nothing here caches the result or the
   * repositories.
   */
  @Override
  public UnitInitialization get() {
    return newInstance(eventsRepositoryProvider.get(), sessionRepositoryProvider.get(), itemRepositoryProvider.get());
  }

  public static UnitInitialization_Factory create(
      Provider<EventsRepository> eventsRepositoryProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<ItemRepository> itemRepositoryProvider) {
    return new UnitInitialization_Factory(eventsRepositoryProvider, sessionRepositoryProvider, itemRepositoryProvider);
  }

  /**
   * Argument order must match the UnitInitialization constructor, which takes the events, session
   * and then item repository.
   */
  public static UnitInitialization newInstance(EventsRepository eventsRepository,
      SessionRepository sessionRepository, ItemRepository itemRepository) {
    return new UnitInitialization(eventsRepository, sessionRepository, itemRepository);
  }
}
