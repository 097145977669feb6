/*
 * Renames unit 101 through its edit screen. It then checks that the new name appears both in the
 * app's unit list and in a fresh server search. The test logs in, loads the session's items,
 * counts UNIT_UPDATE events, shows the edit controller, types the name and saves. It takes the
 * first counted event after saving as the sign that the list was refreshed.
 */
package com.jalberix.wialon.presentation.actions

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.unitedit.UnitEditController
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitEditTest {

    private val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))

    @After
    fun stop() = server.stop()

    @Test
    fun renamedUnitShowsItsNewNameInTheUnitsList() {
        val component = loginTo(server)
        component.itemRepository.updateSessionItems(true)
        var listUpdates = 0
        component.eventBus.subscribe(Event.UNIT_UPDATE) { listUpdates++ }
        val controller = UnitEditController(UnitModel(component.itemRepository.getUnit(101)!!, null))
        showInApp(controller)
        // The icon spinner's adapter is the sign that the form has loaded; while the view or
        // spinner is still null, waitUntil keeps polling.
        waitUntil { controller.view?.requireViewById<Spinner>(R.id.iconSpinner)?.adapter != null }
        controller.view!!.requireViewById<EditText>(R.id.unitName).setText("Truck 01 renamed")
        controller.view!!.requireViewById<View>(R.id.saveButton).performClick()

        waitUntil { listUpdates > 0 }
        // getUnits takes the hosting-mode flag, so the list checked is the one the current mode
        // shows.
        val hosting = component.sessionRepository.isHostingMonitoringMode()
        assertEquals("Truck 01 renamed", component.itemRepository.getUnits(hosting).first { it.id == 101L }.name)
        // The server has the new name too
        assertEquals("Truck 01 renamed", component.itemRepository.searchUnits().first { it.id == 101L }.name)
    }
}
