/*
 * Supplies GetReportExecutionProperties objects to Dagger. get pulls a SessionRepository from the
 * stored provider and constructs the interactor with it through newInstance.
 */
package com.jalberix.wialon.domain.interactor.reports;

import com.jalberix.wialon.domain.repository.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetReportExecutionProperties_Factory implements Factory<GetReportExecutionProperties> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public GetReportExecutionProperties_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public GetReportExecutionProperties get() {
    // The repository is fetched at call time, not at construction, so the factory can exist before
    // the repository is available.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static GetReportExecutionProperties_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new GetReportExecutionProperties_Factory(sessionRepositoryProvider);
  }

  public static GetReportExecutionProperties newInstance(
      SessionRepository sessionRepository) {
    return new GetReportExecutionProperties(sessionRepository);
  }
}
