/*
 * Builds SaveUnitCardConfiguration objects for Dagger. It holds a SessionRepository provider,
 * resolves it in get and constructs the interactor via newInstance.
 */
package com.jalberix.wialon.domain.interactor.unitCardConfiguration;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveUnitCardConfiguration_Factory implements Factory<SaveUnitCardConfiguration> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public SaveUnitCardConfiguration_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public SaveUnitCardConfiguration get() {
    // Nothing is cached, so each get gives a new interactor over the repository the provider
    // returns.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static SaveUnitCardConfiguration_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new SaveUnitCardConfiguration_Factory(sessionRepositoryProvider);
  }

  public static SaveUnitCardConfiguration newInstance(SessionRepository sessionRepository) {
    return new SaveUnitCardConfiguration(sessionRepository);
  }
}
