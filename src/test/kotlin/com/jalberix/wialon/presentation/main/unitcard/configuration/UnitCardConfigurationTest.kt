/*
 * Drives the unit card settings screens and the unit card in Compose, over the app's own view
 * models and repositories on a stub server. Each test gets a new server, points the "server_url"
 * setting at it and logs in at construction, before any content is set; the server is stopped
 * after the test. Most tests show the configuration graph and wait until the view model's state
 * leaves loading. They then click or type into nodes found by their text. One test checks the
 * radio group alone, and one pushes the controller in MainActivity to count analytics events.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.App
import com.jalberix.wialon.di.component.unitCardConfigurationViewModel
import com.jalberix.wialon.di.component.unitCardViewModel
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.compose.component.button.AppRadioButtonGroup
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCard
import com.jalberix.wialon.presentation.main.unitcard.configuration.navigation.UnitCardConfigurationNavigationGraph
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationUiEvent
import com.jalberix.wialon.presentation.main.unitcard.configuration.viewModel.UnitCardConfigurationViewModel
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel
import com.jalberix.wialon.presentation.mapper.toPresentation
import com.jalberix.wialon.stubs.analytics.RecordingAnalyticsRepository
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The unit card configuration screens over the real view model and repositories, logged in to the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UnitCardConfigurationTest {

    @get:Rule
    val rule = createComposeRule()

    private val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val component = App[context].component

    init {
        // commit writes the setting synchronously, so the url is stored before login runs on the
        // next line.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", server.url()).commit()
        component.sessionRepository.login("sample-token")
    }

    @After
    fun stop() = server.stop()

    /**
     * Each call makes a new view model, shows its graph with a no-op close callback, and returns
     * only once it has loaded.
     */
    private fun showConfiguration() = component.unitCardConfigurationViewModel().also { viewModel ->
        rule.setContent { WialonTheme(darkTheme = false) { UnitCardConfigurationNavigationGraph(viewModel) {} } }
        awaitLoaded(viewModel)
    }

    /**
     * Waits for the load to end, running the main looper, where the view model's results arrive.
     */
    private fun awaitLoaded(viewModel: UnitCardConfigurationViewModel) =
        rule.waitUntil(10_000) { rule.waitForIdle(); !viewModel.uiState.value.loading }

    @Test
    fun choosingSubtitleChangesWhatTheCardShows() {
        val viewModel = component.unitCardConfigurationViewModel()
        // Holding the card in Compose state lets the test later swap the configuration graph for
        // the card within the same content; while it is null, the graph is shown.
        var card by mutableStateOf<UnitCardViewModel?>(null)
        val unit = AppUnit(id = 101, name = "Truck 01").toPresentation()
        rule.setContent {
            WialonTheme(darkTheme = false) {
                card?.let { UnitCard(it, UnitCardUiState(unit)) } ?: UnitCardConfigurationNavigationGraph(viewModel) {}
            }
        }
        awaitLoaded(viewModel)
        rule.onNodeWithText("Subtitle").performClick()
        rule.onNodeWithText("Unit name").performClick()
        // The choice is stored as the field type's ordinal, so waiting on the saved configuration
        // confirms that the click reached the repository.
        rule.waitUntil(5_000) {
            rule.waitForIdle()
            component.sessionRepository.loadUnitCardConfiguration()?.subtitle == UnitCardFieldType.UNIT_NAME.ordinal
        }
        // The new card view model reads the saved configuration before it is assigned, so the
        // recomposition that follows shows the card already using it.
        card = component.unitCardViewModel().apply { loadUnitCardConfiguration() }
        // The unit name is now both the title and the subtitle
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Truck 01").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun searchNarrowsSensorsAndSurvivesTheirLoad() {
        val viewModel = showConfiguration()
        rule.onNodeWithText("Indicators and sensors").performClick()
        // Checked before filtering, so the zero count below proves that the search removed it.
        rule.onNodeWithText("Cargo temperature").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("fuel")
        // Reloading with the query still typed checks that the filter is applied again to the
        // freshly loaded sensors.
        viewModel.handleUiEvent(UnitCardConfigurationUiEvent.LoadUnitCardConfiguration)
        awaitLoaded(viewModel)
        // The fuel level indicator and the fuel level sensor
        rule.onAllNodesWithText("Fuel level").assertCountEquals(2)
        rule.onAllNodesWithText("Cargo temperature").assertCountEquals(0)
        rule.onAllNodesWithText("Speed").assertCountEquals(0)
    }

    @Test
    fun filteredSwitchesShowTheirOwnState() {
        showConfiguration()
        rule.onNodeWithText("Indicators and sensors").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("motion")
        // The rows that showed speed and ignition (both on) now show the two motion indicators
        rule.onNodeWithText("Motion/parking start time").assertIsOff()
        // assertIsOn and assertIsOff read each row's own toggle state, so a switch that kept the
        // state of the row once shown at its place would fail.
        rule.onNodeWithText("Motion/parking duration").assertIsOn()
    }

    @Test
    fun radioGroupFollowsSelectedOption() {
        // Changed after setContent, this state makes the group recompose with option B; the empty
        // callback leaves this value as the only driver of the selection.
        var selected by mutableIntStateOf(0)
        rule.setContent { WialonTheme(darkTheme = false) { AppRadioButtonGroup("Title", listOf("A", "B"), selected) {} } }
        selected = 1
        rule.onNodeWithText("B").assertIsSelected()
    }

    @Test
    fun settingsEventIsPostedOnceWhenTheViewIsCreatedAgain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opened as from the monitoring menu, for which the expected action below is "list".
        val controller = UnitCardConfigurationController(UnitCardConfigurationAnalytics.CAME_FROM_MONITORING_MENU)
        activity.showFullScreen(controller)
        val view = checkNotNull(controller.view)
        // A screen pushed on top destroys this view; going back creates it again
        activity.showFullScreen(UnitCardConfigurationController())
        // Popping the top controller off the router both share brings the first one back and
        // creates its view a second time.
        controller.router.popCurrentController()
        // Runs what the pop posted to the main looper before the view is compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(view, controller.view)
        // The cast fails unless the component records analytics. Only "card_settings" events are
        // compared, so a post on each view creation would give two entries instead of one.
        val events = (component.analyticsRepository as RecordingAnalyticsRepository).events
        assertEquals(listOf("list"), events.filter { it.name == "card_settings" }.map { it.action })
    }
}
