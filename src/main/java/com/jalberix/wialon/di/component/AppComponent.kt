/*
 * Creates the app's shared objects and hands them out as properties, each made once per component.
 * EventBus, ApiClient, the periodic worker and the other properties without lazy are made when the
 * component is built. The rest are made on first read, and reading one pulls in whatever it is
 * built from, such as sessionLocal for itemLocal. Kotlin's lazy is synchronized by default, so a
 * first read from two threads still yields one instance. All remote services share the one
 * ApiClient.
 */
package com.jalberix.wialon.di.component

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.jalberix.wialon.App
import com.jalberix.wialon.data.UrlSource
import com.jalberix.wialon.data.repository.batch.BatchRemote
import com.jalberix.wialon.data.repository.geofence.GeoFenceLocal
import com.jalberix.wialon.data.repository.usermessages.UserMessagesLocal
import com.jalberix.wialon.local.AppDatabase
import com.jalberix.wialon.local.notifications.NotificationStorage
import com.jalberix.wialon.data.repository.geofence.GeoFenceDataRepository
import com.jalberix.wialon.data.repository.gis.GisDataRepository
import com.jalberix.wialon.data.repository.item.ItemDataRepository
import com.jalberix.wialon.data.repository.item.ItemLocal
import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.data.repository.location.LocationDataRepository
import com.jalberix.wialon.data.repository.session.SessionDataRepository
import com.jalberix.wialon.data.repository.settings.SettingsDataRepository
import com.jalberix.wialon.data.updater.PeriodicWorker
import com.jalberix.wialon.di.module.RepositoriesModule
import com.jalberix.wialon.di.module.RepositoriesModule_ProvideItemStateFactory
import com.jalberix.wialon.domain.event.EventBus
import com.jalberix.wialon.domain.repository.AnalyticsRepository
import com.jalberix.wialon.domain.repository.AppUpdateRepository
import com.jalberix.wialon.domain.repository.BatchRepository
import com.jalberix.wialon.domain.repository.EventsRepository
import com.jalberix.wialon.domain.repository.ItemStateRepository
import com.jalberix.wialon.domain.repository.ReportsRepository
import com.jalberix.wialon.local.application.AppSettingsStorage
import com.jalberix.wialon.local.session.SessionStorage
import com.jalberix.wialon.remote.api.ApiClient
import com.jalberix.wialon.remote.api.batch.BatchApi
import com.jalberix.wialon.remote.api.events.EventsApi
import com.jalberix.wialon.remote.api.item.ItemApiImpl
import com.jalberix.wialon.remote.geofence.GeoFenceService
import com.jalberix.wialon.remote.gis.GisService
import com.jalberix.wialon.remote.item.ItemService
import com.jalberix.wialon.remote.session.SessionService
import com.jalberix.wialon.stubs.analytics.RecordingAnalyticsRepository

/**
 * The application-level component: builds the app's shared objects once, by hand, through the
 * Dagger factories kept as source.
 */
class AppComponent(val app: App) {

    val eventBus = EventBus()

    val apiClient = ApiClient()

    /**
     * Created on first read, after App is up, and reused from then on.
     */
    val sessionLocal by lazy { SessionStorage(app) }
    val appSettingsLocal by lazy { AppSettingsStorage(app) }
    /**
     * Reading itemLocal first builds sessionLocal, which it is given.
     */
    val itemLocal by lazy { ItemLocal(sessionLocal) }

    /**
     * ItemService gets its own ItemApiImpl and BatchApi, both over the shared apiClient.
     */
    val itemRemote: ItemRemote by lazy { ItemService(ItemApiImpl(apiClient), EventsApi(), BatchApi(apiClient), UrlSource) }
    val sessionRemote by lazy { SessionService(apiClient, UrlSource) }
    val geoFenceRemote by lazy { GeoFenceService(apiClient, UrlSource) }
    val gisRemote by lazy { GisService(apiClient, UrlSource) }

    val periodicWorker = PeriodicWorker()

    /**
     * The database is created on first use, which the first read of notificationLocal also
     * triggers.
     */
    val database by lazy { AppDatabase.create(app) }
    val notificationLocal by lazy { NotificationStorage(database.notificationMessageDao()) }

    /**
     * Reading this forces four lazies: sessionLocal, appSettingsLocal, sessionRemote and
     * itemRemote.
     */
    val sessionRepository by lazy { SessionDataRepository(sessionLocal, appSettingsLocal, sessionRemote, itemRemote) }
    val settingsRepository by lazy { SettingsDataRepository(sessionLocal, appSettingsLocal) }
    /**
     * Shares the one eventBus with locationRepository and the item state repository.
     */
    val itemRepository by lazy { ItemDataRepository(itemRemote, itemLocal, sessionLocal, eventBus) }
    val geoFenceRepository by lazy { GeoFenceDataRepository(sessionLocal, geoFenceRemote) }
    val gisRepository by lazy { GisDataRepository(sessionLocal, gisRemote) }
    val locationRepository by lazy { LocationDataRepository(app, eventBus) }

    /** The analytics stand-in (stubs/analytics): events are recorded and logged, not sent. */
    val analyticsRepository: AnalyticsRepository = RecordingAnalyticsRepository()

    /** Subscriptions and batches go through the item service; these repositories hold no calls. */
    val eventsRepository = object : EventsRepository {}
    val batchRepository = object : BatchRepository {}

    /** Reports run one at a time; none is running until the report screen starts one. */
    val reportsRepository = object : ReportsRepository {
        // This object answers false on every call.
        override fun isReportExecuting() = false
    }

    /** The version to skip in the update offer, kept in its own preference file. */
    val appUpdateRepository = object : AppUpdateRepository {
        // Fetched when the component is built, since this object is not lazy; the value is read
        // and written under the key skip.
        private val prefs = app.getSharedPreferences("app_update", Context.MODE_PRIVATE)
        // Reads 0 when no version was ever saved.
        override fun getVersionCodeToSkip() = prefs.getInt("skip", 0)
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new code.
        override fun setVersionCodeToSkip(versionCode: Int) = prefs.edit().putInt("skip", versionCode).apply()
    }

    /** The store's in-app update service; a test may hand in the library's FakeAppUpdateManager. */
    var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(app)

    /**
     * Built on first read. The three anonymous objects passed in have no members of their own and
     * are made once, together with the repository.
     */
    val itemStateRepository: ItemStateRepository by lazy {
        // The first read builds sessionLocal, sessionRemote, appSettingsLocal, itemLocal,
        // itemRemote, geoFenceRemote and notificationLocal, and with them the database, if they
        // are not built yet.
        RepositoriesModule_ProvideItemStateFactory.provideItemState(
            RepositoriesModule(), periodicWorker, sessionLocal, object : UserMessagesLocal {}, sessionRemote,
            appSettingsLocal, itemLocal, itemRemote, object : BatchRemote {}, eventBus, object : GeoFenceLocal {},
            geoFenceRemote, notificationLocal, analyticsRepository
        )
    }

    /**
     * Each call returns a new builder tied to this component.
     */
    fun createViewComponent() = ViewComponent.Builder(this)
}
