/*
 * Builds the main screen's presenters from the app component's repositories, with the activity's
 * two navigators shared among them. The property initializers run in declaration order when the
 * component is built, so the app component is fetched from the activity first and must already
 * exist then. A new presenter is built on each read of a presenter getter and on each call of
 * unitsListPresenter. Each one gets new interactors around the same app-wide repositories, so two
 * reads give two presenters that share repositories but not presenter state.
 */
package com.jalberix.wialon.di.component

import com.jalberix.wialon.App
import com.jalberix.wialon.di.ActivityContext
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.SaveVersionCodeToSkip
import com.jalberix.wialon.domain.interactor.ShouldShowAppUpdateDialog
import com.jalberix.wialon.domain.interactor.AddNewUnits
import com.jalberix.wialon.domain.interactor.AnalyticsTrackScreen
import com.jalberix.wialon.domain.interactor.ClearNewUnits
import com.jalberix.wialon.domain.interactor.GetUnitsWithStates
import com.jalberix.wialon.domain.interactor.IsNewUnitsAvailable
import com.jalberix.wialon.domain.interactor.ListenEvents
import com.jalberix.wialon.domain.interactor.UpdateContentVisibility_Factory
import com.jalberix.wialon.domain.interactor.UpdateMonitoringUnits
import com.jalberix.wialon.domain.interactor.item.AddUnitsIfMonitoringListIsEmpty
import com.jalberix.wialon.domain.interactor.item.AreNewMonitoringItemsAvailable
import com.jalberix.wialon.domain.interactor.monitoring.GetMonitoringTab
import com.jalberix.wialon.domain.interactor.monitoring.IsHostingMonitoringMode
import com.jalberix.wialon.domain.interactor.monitoring.SetMonitoringTab
import com.jalberix.wialon.domain.interactor.monitoring.UpdateSessionItems
import com.jalberix.wialon.domain.interactor.promo.HidePromoForMonitoringListSwipe
import com.jalberix.wialon.domain.interactor.promo.IsPromoForMonitoringListSwipeRequired
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.HidePromoForCustomizableUnitCard_Factory
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.IsPromoForCustomizableUnitCardRequired_Factory
import com.jalberix.wialon.domain.interactor.promo.customizableUnitCard.SkipPromoForCustomizableUnitCard_Factory
import com.jalberix.wialon.domain.interactor.reports.IsReportExecuting
import com.jalberix.wialon.presentation.AppNavigator
import com.jalberix.wialon.presentation.main.MainContentPresenter
import com.jalberix.wialon.presentation.main.units.UnitsListPresenter
import com.jalberix.wialon.presentation.main.units.UnitsListPresenter_Factory
import com.jalberix.wialon.presentation.IntentNavigator
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.MainPresenter

/**
 * The activity-level component, written by hand like AppComponent: one per MainActivity, built from
 * the app component. Its @ActivityContext objects are held once here; the others are new per read.
 */
@ActivityContext
class ActivityComponent(activity: MainActivity) {

    /**
     * Read once at construction; every presenter below draws its repositories from this same
     * AppComponent.
     */
    val app = App[activity].component

    /**
     * Built once with the activity and handed to each units list presenter made here.
     */
    val intentNavigator = IntentNavigator(activity)

    /**
     * One instance, given both to the main content presenter and to every units list presenter
     * this component makes.
     */
    val appNavigator = AppNavigator(activity)

    /**
     * A getter, not a stored value: each read builds a new presenter, whose tab reader and tab
     * writer wrap the same session repository.
     */
    val mainContentPresenter: MainContentPresenter
        get() = MainContentPresenter(
            GetMonitoringTab(app.sessionRepository),
            SetMonitoringTab(app.sessionRepository),
            appNavigator,
            AnalyticsTrackScreen(app.analyticsRepository),
            app.analyticsPostEvent()
        )

    val updateContentVisibility
        get() = with(app) {
            // The type comes from the generated factory; as with the presenters, each read yields
            // a new interactor over five shared repositories.
            UpdateContentVisibility_Factory.newInstance(itemRepository, batchRepository, itemStateRepository, sessionRepository, analyticsRepository)
        }

    /**
     * A function rather than a getter, but it also builds a new presenter on every call.
     */
    fun unitsListPresenter(): UnitsListPresenter = with(app) {
        // Arguments are positional and must match the parameter order of the factory's
        // newInstance. Many of the interactors here wrap the same sessionRepository, which is also
        // passed on directly.
        UnitsListPresenter_Factory.newInstance(
            GetUnitsWithStates(itemRepository, sessionRepository),
            UpdateSessionItems(itemRepository),
            AreNewMonitoringItemsAvailable(itemRepository),
            eventBus,
            itemRepository,
            appNavigator,
            intentNavigator,
            ListenEvents(itemStateRepository),
            analyticsPostEvent(),
            IsReportExecuting(reportsRepository),
            IsNewUnitsAvailable(sessionRepository),
            AddNewUnits(sessionRepository),
            ClearNewUnits(sessionRepository),
            AddUnitsIfMonitoringListIsEmpty(sessionRepository, itemRepository),
            IsHostingMonitoringMode(sessionRepository),
            UpdateMonitoringUnits(sessionRepository, itemRepository),
            sessionRepository,
            IsPromoForMonitoringListSwipeRequired(sessionRepository),
            HidePromoForMonitoringListSwipe(sessionRepository),
            IsPromoForCustomizableUnitCardRequired_Factory.newInstance(sessionRepository),
            HidePromoForCustomizableUnitCard_Factory.newInstance(sessionRepository),
            SkipPromoForCustomizableUnitCard_Factory.newInstance(sessionRepository)
        )
    }

    /**
     * The one event bus fills both of the first two parameters, so the presenter uses the same bus
     * in both roles.
     */
    val mainPresenter: MainPresenter
        get() = MainPresenter(
            app.eventBus,
            app.eventBus,
            LoadSettings(app.settingsRepository),
            ShouldShowAppUpdateDialog(app.appUpdateRepository),
            SaveVersionCodeToSkip(app.appUpdateRepository),
            app.analyticsPostEvent()
        )
}

/**
 * Interactors that several components build from the app component's repositories.
 */
internal fun AppComponent.analyticsPostEvent() = AnalyticsPostEvent(analyticsRepository)
