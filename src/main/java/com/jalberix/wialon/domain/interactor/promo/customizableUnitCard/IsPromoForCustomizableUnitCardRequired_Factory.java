/*
 * Builds IsPromoForCustomizableUnitCardRequired objects for Dagger. The factory keeps only a
 * SessionRepository provider and resolves it lazily, on each get, not when the factory is made.
 */
package com.jalberix.wialon.domain.interactor.promo.customizableUnitCard;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsPromoForCustomizableUnitCardRequired_Factory implements Factory<IsPromoForCustomizableUnitCardRequired> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public IsPromoForCustomizableUnitCardRequired_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public IsPromoForCustomizableUnitCardRequired get() {
    // The provider is read on every call. Two calls yield two interactor instances, possibly over
    // the same repository.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static IsPromoForCustomizableUnitCardRequired_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new IsPromoForCustomizableUnitCardRequired_Factory(sessionRepositoryProvider);
  }

  /**
   * Static so callers can build an interactor from a repository they already hold, skipping the
   * provider.
   */
  public static IsPromoForCustomizableUnitCardRequired newInstance(
      SessionRepository sessionRepository) {
    return new IsPromoForCustomizableUnitCardRequired(sessionRepository);
  }
}
