/*
 * Builds LoadUnitCardConfiguration objects for Dagger. get resolves the SessionRepository provider
 * and newInstance passes that repository to the constructor.
 */
package com.jalberix.wialon.domain.interactor.unitCardConfiguration;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadUnitCardConfiguration_Factory implements Factory<LoadUnitCardConfiguration> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public LoadUnitCardConfiguration_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoadUnitCardConfiguration get() {
    // The provider is resolved lazily here on every call, so each get yields a new interactor.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static LoadUnitCardConfiguration_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoadUnitCardConfiguration_Factory(sessionRepositoryProvider);
  }

  public static LoadUnitCardConfiguration newInstance(
      SessionRepository sessionRepository) {
    return new LoadUnitCardConfiguration(sessionRepository);
  }
}
