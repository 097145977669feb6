/*
 * Binds ItemStateRepository for Dagger to one ItemStateDataRepository, made once per component
 * because of @Singleton, so every injection site shares it. The instance is built from the
 * periodic worker, the session, settings and item stores, the item remote and the event
 * observable. Every parameter of the provider must itself be provided by the graph, or Dagger
 * fails at compile time.
 */
package com.jalberix.wialon.di.module

import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.batch.BatchRemote
import com.jalberix.wialon.data.repository.geofence.GeoFenceLocal
import com.jalberix.wialon.data.repository.geofence.GeoFenceRemote
import com.jalberix.wialon.data.repository.item.ItemLocal
import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.data.repository.item.ItemStateDataRepository
import com.jalberix.wialon.data.repository.notification.NotificationLocal
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.repository.session.SessionRemote
import com.jalberix.wialon.data.repository.usermessages.UserMessagesLocal
import com.jalberix.wialon.data.updater.PeriodicWorker
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.AnalyticsRepository
import com.jalberix.wialon.domain.repository.ItemStateRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Dagger reads this module at compile time; the binding exists only in components that include it.
 */
@Module
class RepositoriesModule {

    // The polling reads and writes only the item, session and settings stores.
    @Provides
    @Singleton
    fun provideItemState(
        worker: PeriodicWorker,
        sessionLocal: SessionLocal,
        userMessagesLocal: UserMessagesLocal,
        sessionRemote: SessionRemote,
        appSettingsLocal: AppSettingsLocal,
        itemLocal: ItemLocal,
        itemRemote: ItemRemote,
        batchRemote: BatchRemote,
        eventObservable: EventObservable,
        geoFenceLocal: GeoFenceLocal,
        geoFenceRemote: GeoFenceRemote,
        notificationLocal: NotificationLocal,
        analyticsRepository: AnalyticsRepository
    ): ItemStateRepository =
        ItemStateDataRepository(worker, sessionLocal, appSettingsLocal, itemLocal, itemRemote, eventObservable)
}
