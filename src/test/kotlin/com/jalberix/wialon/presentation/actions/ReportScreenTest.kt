/*
 * Checks that ReportController saves a chosen report interval through the session repository, and
 * that a new controller shows the same From and To texts. The test logs in to a local tracking
 * server and shows the controller. It sets both ends of the interval, waiting until each is saved,
 * then replaces the screen with a fresh controller.
 */
package com.jalberix.wialon.presentation.actions

import android.widget.Button
import android.widget.Spinner
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.reports.ReportController
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportScreenTest {

    private val server = TrackingServerStub.start(0, Path.of("stubs/server/sample-data.json"))

    @After
    fun stop() = server.stop()

    @Test
    fun savedIntervalIsRestoredWhenTheScreenReopens() {
        val component = loginTo(server)
        val first = ReportController(listOf(101L, null))
        val router = showInApp(first)
        // The unit's templates of the account's resource
        waitUntil { first.view?.requireViewById<Spinner>(R.id.templatesSpinner)?.adapter != null }
        // Trips is the template expected first for unit 101 in the sample data.
        assertEquals("Trips", first.view!!.requireViewById<Spinner>(R.id.templatesSpinner).selectedItem)

        // Each change is saved off the main thread: the second waits for the first, as a user's would
        first.dateTimeChanged(true, 1_700_000_000_000)
        waitUntil { component.sessionRepository.getReportExecutionProperties()?.timeFrom == 1_700_000_000_000 }
        first.dateTimeChanged(false, 1_700_086_340_000)
        // The button texts are captured while the first controller is still shown, so they can be
        // compared with the second screen's.
        val shown = listOf(R.id.fromButton, R.id.toButton).map { first.view!!.requireViewById<Button>(it).text.toString() }
        waitUntil { component.sessionRepository.getReportExecutionProperties()?.timeTo == 1_700_086_340_000 }
        router.popController(first)

        val second = ReportController(listOf(101L, null))
        router.setRoot(RouterTransaction.with(second))
        // The wait is on the To text, since the second screen loads the saved interval off the
        // main thread.
        waitUntil { second.view?.requireViewById<Button>(R.id.toButton)?.text.toString() == shown[1] }
        assertEquals(shown[0], second.view!!.requireViewById<Button>(R.id.fromButton).text.toString())
    }
}
