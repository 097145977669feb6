/*
 * Supplies an ItemStateRepository to the Dagger graph. The constructor stores one
 * RepositoriesModule and thirteen providers without calling them. Each get() resolves every
 * provider and passes the module and the resulting instances to the module's provideItemState. The
 * static provideItemState makes that final call for callers that already hold the instances, and
 * rejects a null result. No instance is cached here, so each get() builds its arguments and asks
 * the module anew.
 */
package com.jalberix.wialon.di.module;

import com.jalberix.wialon.data.repository.application.AppSettingsLocal;
import com.jalberix.wialon.data.repository.batch.BatchRemote;
import com.jalberix.wialon.data.repository.geofence.GeoFenceLocal;
import com.jalberix.wialon.data.repository.geofence.GeoFenceRemote;
import com.jalberix.wialon.data.repository.item.ItemLocal;
import com.jalberix.wialon.data.repository.item.ItemRemote;
import com.jalberix.wialon.data.repository.notification.NotificationLocal;
import com.jalberix.wialon.data.repository.session.SessionLocal;
import com.jalberix.wialon.data.repository.session.SessionRemote;
import com.jalberix.wialon.data.repository.usermessages.UserMessagesLocal;
import com.jalberix.wialon.data.updater.PeriodicWorker;
import com.jalberix.wialon.domain.event.EventObservable;
import com.jalberix.wialon.domain.repository.AnalyticsRepository;
import com.jalberix.wialon.domain.repository.ItemStateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideItemStateFactory implements Factory<ItemStateRepository> {
  /**
   * Module whose provideItemState method actually builds the repository; this class only gathers
   * the arguments for it.
   */
  private final RepositoriesModule module;

  /**
   * Each provider below matches one parameter of the module method and is read only inside get(),
   * so resolving dependencies waits until an ItemStateRepository is requested.
   */
  private final Provider<PeriodicWorker> workerProvider;

  private final Provider<SessionLocal> sessionLocalProvider;

  private final Provider<UserMessagesLocal> userMessagesLocalProvider;

  private final Provider<SessionRemote> sessionRemoteProvider;

  private final Provider<AppSettingsLocal> appSettingsLocalProvider;

  private final Provider<ItemLocal> itemLocalProvider;

  private final Provider<ItemRemote> itemRemoteProvider;

  private final Provider<BatchRemote> batchRemoteProvider;

  private final Provider<EventObservable> eventObservableProvider;

  private final Provider<GeoFenceLocal> geoFenceLocalProvider;

  private final Provider<GeoFenceRemote> geoFenceRemoteProvider;

  private final Provider<NotificationLocal> notificationLocalProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public RepositoriesModule_ProvideItemStateFactory(RepositoriesModule module,
      Provider<PeriodicWorker> workerProvider, Provider<SessionLocal> sessionLocalProvider,
      Provider<UserMessagesLocal> userMessagesLocalProvider,
      Provider<SessionRemote> sessionRemoteProvider,
      Provider<AppSettingsLocal> appSettingsLocalProvider, Provider<ItemLocal> itemLocalProvider,
      Provider<ItemRemote> itemRemoteProvider, Provider<BatchRemote> batchRemoteProvider,
      Provider<EventObservable> eventObservableProvider,
      Provider<GeoFenceLocal> geoFenceLocalProvider,
      Provider<GeoFenceRemote> geoFenceRemoteProvider,
      Provider<NotificationLocal> notificationLocalProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    // Only references are stored here; calling get() on a provider at this point would build the
    // whole dependency chain as soon as the graph creates this factory.
    this.module = module;
    this.workerProvider = workerProvider;
    this.sessionLocalProvider = sessionLocalProvider;
    this.userMessagesLocalProvider = userMessagesLocalProvider;
    this.sessionRemoteProvider = sessionRemoteProvider;
    this.appSettingsLocalProvider = appSettingsLocalProvider;
    this.itemLocalProvider = itemLocalProvider;
    this.itemRemoteProvider = itemRemoteProvider;
    this.batchRemoteProvider = batchRemoteProvider;
    this.eventObservableProvider = eventObservableProvider;
    this.geoFenceLocalProvider = geoFenceLocalProvider;
    this.geoFenceRemoteProvider = geoFenceRemoteProvider;
    this.notificationLocalProvider = notificationLocalProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  /**
   * Resolves providers in the same order as the module method's parameters, from the worker
   * through the analytics repository. Every call repeats all thirteen lookups, so whether two
   * calls share a SessionLocal or any other dependency depends on the provider that was passed in,
   * not on this class.
   */
  @Override
  public ItemStateRepository get() {
    return provideItemState(module, workerProvider.get(), sessionLocalProvider.get(), userMessagesLocalProvider.get(), sessionRemoteProvider.get(), appSettingsLocalProvider.get(), itemLocalProvider.get(), itemRemoteProvider.get(), batchRemoteProvider.get(), eventObservableProvider.get(), geoFenceLocalProvider.get(), geoFenceRemoteProvider.get(), notificationLocalProvider.get(), analyticsRepositoryProvider.get());
  }

  /**
   * Static entry point equal to the constructor; it takes the same fourteen arguments in the same
   * order.
   */
  public static RepositoriesModule_ProvideItemStateFactory create(RepositoriesModule module,
      Provider<PeriodicWorker> workerProvider, Provider<SessionLocal> sessionLocalProvider,
      Provider<UserMessagesLocal> userMessagesLocalProvider,
      Provider<SessionRemote> sessionRemoteProvider,
      Provider<AppSettingsLocal> appSettingsLocalProvider, Provider<ItemLocal> itemLocalProvider,
      Provider<ItemRemote> itemRemoteProvider, Provider<BatchRemote> batchRemoteProvider,
      Provider<EventObservable> eventObservableProvider,
      Provider<GeoFenceLocal> geoFenceLocalProvider,
      Provider<GeoFenceRemote> geoFenceRemoteProvider,
      Provider<NotificationLocal> notificationLocalProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new RepositoriesModule_ProvideItemStateFactory(module, workerProvider, sessionLocalProvider, userMessagesLocalProvider, sessionRemoteProvider, appSettingsLocalProvider, itemLocalProvider, itemRemoteProvider, batchRemoteProvider, eventObservableProvider, geoFenceLocalProvider, geoFenceRemoteProvider, notificationLocalProvider, analyticsRepositoryProvider);
  }

  /**
   * Lets a caller that already holds every dependency skip the providers; the module instance must
   * not be null, since its method is called on it directly.
   */
  public static ItemStateRepository provideItemState(RepositoriesModule instance,
      PeriodicWorker worker, SessionLocal sessionLocal, UserMessagesLocal userMessagesLocal,
      SessionRemote sessionRemote, AppSettingsLocal appSettingsLocal, ItemLocal itemLocal,
      ItemRemote itemRemote, BatchRemote batchRemote, EventObservable eventObservable,
      GeoFenceLocal geoFenceLocal, GeoFenceRemote geoFenceRemote,
      NotificationLocal notificationLocal, AnalyticsRepository analyticsRepository) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never hands out a null repository.
    return Preconditions.checkNotNullFromProvides(instance.provideItemState(worker, sessionLocal, userMessagesLocal, sessionRemote, appSettingsLocal, itemLocal, itemRemote, batchRemote, eventObservable, geoFenceLocal, geoFenceRemote, notificationLocal, analyticsRepository));
  }
}
