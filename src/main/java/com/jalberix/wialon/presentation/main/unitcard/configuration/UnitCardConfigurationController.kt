/*
 * Hosts the unit card configuration screen as a Conductor controller whose view is a Compose tree.
 * On view creation it injects dependencies from the activity's component, posts at most one
 * card_settings analytics event for the entry point, and then builds the themed navigation graph.
 * When the graph calls its completion callback, the controller posts OnUpdateMonitoringList
 * through the activity's event manager, hides the keyboard and pops itself off the router.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.di.component.ActivityComponent
import com.jalberix.wialon.di.component.inject
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.presentation.ControllerEvent
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.main.unitcard.configuration.navigation.UnitCardConfigurationNavigationGraph
import com.jalberix.wialon.presentation.support.hideSoftKeyboard
import javax.inject.Inject

class UnitCardConfigurationController(
    private var analytics: UnitCardConfigurationAnalytics? = null
) : Controller() {

    /**
     * A data-free marker event; receivers can tell it apart only by its type.
     */
    object OnUpdateMonitoringList : ControllerEvent

    @Inject lateinit var analyticsPostEvent: AnalyticsPostEvent

    /**
     * Both lazies resolve on first read, so they need the controller to be attached to a
     * MainActivity; otherwise that first read throws IllegalStateException from error.
     */
    val component: ActivityComponent by lazy { context.component }
    private val context: MainActivity by lazy {
        this.activity as? MainActivity ?: error("Controller is not attached to activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection has to run before any analytics are posted, since analyticsPostEvent is
        // lateinit and reading it earlier throws.
        component.inject(this)

        // A null source, the default, posts no event; the source is dropped once posted, so a
        // recreated view posts nothing.
        analytics?.let { postCardSettingsAnalytics(it.parameterValue) }
        analytics = null

        return ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background),
                    contentAlignment = Alignment.TopStart
                ) {
                    WialonTheme {
                        // In the completion callback the list update is posted before the keyboard
                        // is hidden and this controller is popped.
                        UnitCardConfigurationNavigationGraph {
                            onUpdateMonitoringList()
                            activity.hideSoftKeyboard()
                            router.popCurrentController()
                        }
                    }
                }
            }
        }
    }

    private fun postCardSettingsAnalytics(parameterValue: String) {
        analyticsPostEvent(
            AnalyticsEvent(
                "card_settings",
                "card_settings_param",
                parameterValue
            )
        )
    }

    /**
     * Reads context, so calling this while not attached to a MainActivity throws from the lazy
     * initializer.
     */
    fun onUpdateMonitoringList() {
        context.controllerEventManager.post(OnUpdateMonitoringList)
    }
}
