/*
 * Builds HidePromoForCustomizableUnitCard objects for Dagger. get asks the stored provider for a
 * SessionRepository and hands it to newInstance, which calls the constructor.
 */
package com.jalberix.wialon.domain.interactor.promo.customizableUnitCard;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HidePromoForCustomizableUnitCard_Factory implements Factory<HidePromoForCustomizableUnitCard> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public HidePromoForCustomizableUnitCard_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public HidePromoForCustomizableUnitCard get() {
    // Each call makes a new interactor. Whether the repository behind it is shared depends on how
    // its provider is bound elsewhere.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static HidePromoForCustomizableUnitCard_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new HidePromoForCustomizableUnitCard_Factory(sessionRepositoryProvider);
  }

  public static HidePromoForCustomizableUnitCard newInstance(
      SessionRepository sessionRepository) {
    return new HidePromoForCustomizableUnitCard(sessionRepository);
  }
}
