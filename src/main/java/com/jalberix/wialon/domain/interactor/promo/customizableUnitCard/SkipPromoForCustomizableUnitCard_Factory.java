/*
 * Supplies SkipPromoForCustomizableUnitCard objects to Dagger. create wraps a SessionRepository
 * provider, and each get resolves that provider and passes the result through newInstance to the
 * constructor.
 */
package com.jalberix.wialon.domain.interactor.promo.customizableUnitCard;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SkipPromoForCustomizableUnitCard_Factory implements Factory<SkipPromoForCustomizableUnitCard> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public SkipPromoForCustomizableUnitCard_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public SkipPromoForCustomizableUnitCard get() {
    // No caching happens here, so every get returns a fresh interactor. Any sharing comes only
    // from the repository binding.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static SkipPromoForCustomizableUnitCard_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new SkipPromoForCustomizableUnitCard_Factory(sessionRepositoryProvider);
  }

  public static SkipPromoForCustomizableUnitCard newInstance(
      SessionRepository sessionRepository) {
    return new SkipPromoForCustomizableUnitCard(sessionRepository);
  }
}
