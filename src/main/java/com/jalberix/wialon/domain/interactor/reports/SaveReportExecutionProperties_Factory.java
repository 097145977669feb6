/*
 * Supplies SaveReportExecutionProperties objects to Dagger. The stored SessionRepository provider
 * is resolved on each get, and newInstance feeds the result to the constructor.
 */
package com.jalberix.wialon.domain.interactor.reports;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveReportExecutionProperties_Factory implements Factory<SaveReportExecutionProperties> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public SaveReportExecutionProperties_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public SaveReportExecutionProperties get() {
    return newInstance(sessionRepositoryProvider.get());
  }

  public static SaveReportExecutionProperties_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new SaveReportExecutionProperties_Factory(sessionRepositoryProvider);
  }

  /**
   * Shared by get and by direct callers, so construction happens in one place.
   */
  public static SaveReportExecutionProperties newInstance(
      SessionRepository sessionRepository) {
    return new SaveReportExecutionProperties(sessionRepository);
  }
}
