/*
 * Renders UnitCard composables in a Compose test rule, driven by a real UnitCardViewModel. Every
 * repository the view model needs is a java.lang.reflect.Proxy built by fake. The viewModel helper
 * wires these fakes into the interactors, and the session fake hands back the chosen card
 * configuration. The unit helper builds an AppUnit with a fixed position and maps it, with a
 * UnitState, to the UnitModel the card shows. The show helper lays out one card per unit in a
 * Column. The tests check four things: the fields of the default configuration, the "No data"
 * case, and choosing between a geofence name and an address.
 */
package com.jalberix.wialon.presentation.unitcard

import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.ServerTime
import com.jalberix.wialon.domain.entities.TimePoint
import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.GetAddresses
import com.jalberix.wialon.domain.interactor.GetGeoFences
import com.jalberix.wialon.domain.interactor.LoadSettings
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.LoadUnitCardConfiguration
import com.jalberix.wialon.domain.interactor.unitCardConfiguration.SaveUnitCardConfiguration
import com.jalberix.wialon.domain.repository.GeoFenceRepository
import com.jalberix.wialon.domain.repository.SessionRepository
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCard
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel
import com.jalberix.wialon.presentation.mapper.toPresentation
import com.jalberix.wialon.presentation.model.UnitModel
import java.lang.reflect.Proxy
import java.util.SimpleTimeZone
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application is used, so the app's own application class is not created for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnitCardTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * All unit times are offsets from this value. The state starts at now - 600, which the cards
     * show as "10 min".
     */
    private val now = 1_700_000_000L

    // Stored card configuration: unit name, no subtitle, no indicators, geofences in the bottom row
    private val geoFenceCard = UnitCardConfigurationDomain(
        UnitCardFieldType.UNIT_NAME.ordinal, UnitCardFieldType.NONE.ordinal, emptyList(), emptyList(),
        UnitCardFieldType.GEO_FENCES.ordinal
    )

    /**
     * Every call on the returned proxy, whatever the method, is answered by answer with the
     * method's name and its arguments. The arguments are null for a method that takes none. The
     * answer must fit the called method's return type, and it is ignored for void methods.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    /**
     * A null configuration is what loadUnitCardConfiguration returns, and the card then falls back
     * to its default fields. The session fake answers the two analytics flags with false and every
     * other call with Unit.
     */
    private fun viewModel(configuration: UnitCardConfigurationDomain? = null): UnitCardViewModel {
        val session = fake<SessionRepository> { name, _ ->
            when (name) {
                "loadUnitCardConfiguration" -> configuration
                "getPostCardCustomizedAnalytics", "getPostCardSensorsAnalytics" -> false
                else -> Unit
            }
        }
        // The only geofence is around latitude 1.0; elsewhere the lookup finds none
        val geoFences = fake<GeoFenceRepository> { _, args ->
            if ((args!![0] as Position).latitude == 1.0) listOf(Address("Depot", 0xFF00AA00.toInt()))
            else emptyList()
        }
        // The settings fake answers null to every call. The address fake returns "Main street 1"
        // for any position, so an address line appears whenever no geofence name is used.
        return UnitCardViewModel(
            LoadUnitCardConfiguration(session), SaveUnitCardConfiguration(session), LoadSettings(fake { _, _ -> null }),
            GetAddresses(fake { _, _ -> listOf(Address("Main street 1")) }), GetGeoFences(geoFences, fake { _, _ -> null }),
            AnalyticsPostEvent(fake { _, _ -> Unit }), session
        )
    }

    /**
     * The 60 in the Position is the speed shown as "60 km/h", and the fuel map entry of 40.0 is
     * shown as "40 l". An ignition of null leaves the ignition badge out. A lastUpdate of null
     * gives "No data".
     */
    private fun unit(id: Long, latitude: Double = 0.0, ignition: Boolean? = true, lastUpdate: Long? = now - 30) =
        AppUnit(
            id = id, name = "Truck $id", userMeasureSystem = 0,
            position = Position(latitude, 2.0, 0.0, 60, 0, 9, now - 30, 0L),
            serverTime = ServerTime(now, SimpleTimeZone(0, "UTC")), lastUpdate = lastUpdate
        ).toPresentation(
            UnitState(from = TimePoint(now - 600, latitude, 2.0), state = 1, ignition = ignition, fuelLevel = mapOf(1L to 40.0))
        )

    /**
     * setContent may run only once per test, so all the units for a test go in one call, each
     * wrapped in its own UnitCardUiState.
     */
    private fun show(viewModel: UnitCardViewModel, vararg units: UnitModel) = rule.setContent {
        WialonTheme(darkTheme = false) {
            androidx.compose.foundation.layout.Column {
                units.forEach { UnitCard(viewModel, UnitCardUiState(it)) }
            }
        }
    }

    @Test
    fun showsSpeedIgnitionAndFuelByDefaultConfiguration() {
        show(viewModel(), unit(1), unit(2, ignition = null))
        rule.onNodeWithText("Truck 1").assertExists()
        rule.onAllNodesWithText("60 km/h").assertCountEquals(2)
        rule.onAllNodesWithText("40 l").assertCountEquals(2)
        rule.onAllNodesWithText("10 min").assertCountEquals(2)
        // Each card shows its icon and one per indicator badge; only the first has the ignition badge
        rule.onAllNodesWithContentDescription("").assertCountEquals((1 + 4) + (1 + 3))
    }

    @Test
    fun showsNoDataWithoutLastMessage() {
        show(viewModel(), unit(1, lastUpdate = null))
        rule.onNodeWithText("No data").assertExists()
        rule.onAllNodesWithText("60 km/h").assertCountEquals(0)
    }

    @Test
    fun showsGeoFenceContainingPositionElseAddress() {
        val viewModel = viewModel(geoFenceCard)
        val inside = unit(1, latitude = 1.0)
        val outside = unit(2, latitude = 5.0)
        // The configuration, addresses and geofences are requested before the cards are shown.
        // rule.waitUntil then polls for up to 5000 ms until both texts appear.
        viewModel.loadUnitCardConfiguration()
        listOf(inside, outside).forEach {
            viewModel.getAddresses(it.id, it.position)
            viewModel.getGeoFences(it.id, it.position)
        }
        show(viewModel, inside, outside)
        // The unit at latitude 1.0 matches the Depot geofence, and the unit at latitude 5.0
        // matches none, so it shows the address. Each text must appear exactly once.
        rule.waitUntil(5_000) {
            rule.onAllNodesWithText("Depot").fetchSemanticsNodes().size == 1 &&
                rule.onAllNodesWithText("Main street 1").fetchSemanticsNodes().size == 1
        }
    }
}
