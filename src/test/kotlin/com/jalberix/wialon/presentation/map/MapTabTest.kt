package com.jalberix.wialon.presentation.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.entities.TimePoint
import com.jalberix.wialon.domain.entities.UnitEvent
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.actions.serveToApp
import com.jalberix.wialon.presentation.actions.stillSample
import com.jalberix.wialon.presentation.main.units.UnitController
import com.jalberix.wialon.presentation.map.base.ClusterController
import com.jalberix.wialon.presentation.map.base.entities.EventType
import com.jalberix.wialon.presentation.map.base.entities.MapCameraPosition
import com.jalberix.wialon.presentation.settings.SettingsController
import com.jalberix.wialon.stubs.server.TrackingServerStub
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polygon
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The map tab of the started app, logged in to the server stand-in with the sample token.
 */
@RunWith(RobolectricTestRunner::class)
class MapTabTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Both are set by startApp, which every test calls first; stop() reads server.
     */
    private lateinit var server: TrackingServerStub
    private lateinit var activity: MainActivity

    @After
    fun stop() = server.stop()

    @Test
    fun showsAMarkerPerUnitAndMovesItOnAnUpdate() {
        val map = openMapTab(startApp())
        // The sample has four units, 101 to 104.
        waitUntil { map.baseMap.unitMarkers.size == 4 }
        assertEquals(listOf(101L, 102L, 103L, 104L), map.baseMap.unitMarkers.map { it.id }.sorted())

        val first = map.baseMap.unitMarkers.first { it.id == 101L }.position
        // Its next position is of 09:10
        server.setClock(33000)
        waitUntilPolled { map.baseMap.unitMarkers.first { it.id == 101L }.position.longitude != first.longitude }
    }

    @Test
    fun showsTheGeofencesAndHidesThemOnAVisibilityUpdate() {
        val app = App[startApp()].component
        // Saved before the tab opens, so the map shows geofences from the start.
        app.settingsRepository.saveGeoFences(true)
        val map = openMapTab(activity)
        val mapView = { map.baseMap.view!!.findViewById<ViewGroup>(R.id.map)!!.getChildAt(0) as MapView }
        val polygons = { mapView().overlays.filterIsInstance<Polygon>() }
        // The sample resource has a polygon (Depot) and a circle (Office)
        waitUntil { polygons().size == 2 }

        app.settingsRepository.saveGeoFences(false)
        // The saved setting is only acted on when the event tells the map to read it again.
        app.eventBus.notify(Event.ZONE_VISIBILITY_UPDATE)
        waitUntil { polygons().isEmpty() }
    }

    @Test
    fun tappingAClusterOfNearUnitsOpensTheList() {
        val map = openMapTab(startApp())
        // All units in view: Truck 01 and Van 01 stand 600 m apart, closer than a marker
        waitUntil { map.baseMap.clusters.any { it.items.size > 1 } }
        val cluster = map.baseMap.clusters.single { it.items.size > 1 }
        assertEquals(listOf(101L, 103L), cluster.items.map { it.id }.sorted())

        // Tapped at the cluster's point in map view coordinates; tap converts them to window
        // coordinates.
        tap(map, cluster.point)
        waitUntil { activity.findViewById<android.view.View>(R.id.clusterList) != null }
        assertEquals(ClusterController::class.java, map.router.backstack.last().controller.javaClass)
    }

    @Test
    fun tappingAUnitOpensItsDetails() {
        val map = openMapTab(startApp())
        // Three clusters: Truck 01 and Van 01 together, Truck 02 and Van 02 each alone.
        waitUntil { map.baseMap.clusters.size == 3 }
        // Van 02 stands alone in the north-west
        tap(map, map.baseMap.clusters.single { it.items.singleOrNull()?.id == 104L }.point)
        // No wait is needed after the tap, which already runs the main looper for 500 ms.
        val details = map.router.backstack.last().controller
        assertEquals(UnitController::class.java, details.javaClass)
        assertEquals(104L, details.args.getLong("UnitId"))
    }

    @Test
    fun cameraSurvivesLeavingAndReopeningTheTab() {
        val first = openMapTab(startApp())
        // The first units are fitted in view once the map is laid out
        waitUntil { first.baseMap.unitMarkers.isNotEmpty() && first.baseMap.view!!.width > 0 }
        // Gives the initial fit of the units time to run, so it does not replace the camera set
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        first.baseMap.moveCamera(MapCameraPosition(52.51, 13.40, 12f, 0f))
        activity.onBackPressed()
        // Lets leaving the tab complete before it is reopened.
        idle()

        val second = openMapTab(activity)
        waitUntil { second.baseMap.unitMarkers.isNotEmpty() }
        val camera = second.baseMap.getCameraPosition()!!
        assertEquals(52.51, camera.latitude, 1e-3)
        assertEquals(13.40, camera.longitude, 1e-3)
        assertEquals(12f, camera.zoom)
    }

    @Test
    fun myLocationButtonShowsTheDeviceLocation() {
        val map = openMapTab(startApp())
        waitUntil { map.baseMap.unitMarkers.size == 4 }
        // My location is switched on before the fix arrives, so the camera follows the fix.
        activity.findViewById<android.view.View>(R.id.targetImageView)!!.performClick()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.0; longitude = 11.0; time = 1000 }
        // Robolectric's shadow LocationManager delivers the fix to the registered listeners.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        waitUntil { Math.abs(map.baseMap.getCameraPosition()!!.latitude - 48.0) < 1e-3 }
    }

    @Test
    fun historyEventIsShownAsAPinAtItsPlace() {
        val map = openMapTab(startApp())
        val parking = UnitEvent(EventType.PARKING.value, TimePoint(32000, 52.49, 13.455), null, 600)
        val marker = map.baseMap.createEventMarker(parking)!!
        map.baseMap.addEventMarker(marker)
        map.baseMap.centerOnEventMarker(marker)

        // The pin (24 x 32 dp) stands on the parking place, in the middle of the map
        assertEquals(listOf(24, 32), listOf(marker.bitmap.width, marker.bitmap.height))
        val camera = map.baseMap.getCameraPosition()!!
        assertEquals(52.49, camera.latitude, 1e-4)
        assertEquals(13.455, camera.longitude, 1e-4)
    }

    @Test
    fun theMapFollowsTheMapSettings() {
        var map = openMapTab(startApp())
        val zoom = { activity.requireViewById<View>(R.id.zoomControl).visibility }
        // As stored at first: Truck 01 and Van 01 clustered, the others with icon and name
        waitUntil { drawn(map).bitmaps == 2 }
        assertEquals(listOf("2", "Truck 02", "Van 02"), drawn(map).texts.sorted())
        assertEquals(View.VISIBLE, zoom())

        // Clustering, icons, names and zoom buttons off, trace on
        activity.onBackPressed()
        activity.showFullScreen(SettingsController())
        idle()
        activity.requireViewById<View>(R.id.mapSettings).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Each click toggles the item at that position; the positions follow the dialog's item
        // order, and every one must be a laid-out child.
        listOf(0, 1, 2, 4, 7).forEach { dialog.listView.performItemClick(dialog.listView.getChildAt(it), it, it.toLong()) }
        dialog.dismiss()
        activity.onBackPressed()

        map = openMapTab(activity)
        // With clustering off, each of the four units is a cluster of its own.
        waitUntil { map.baseMap.clusters.size == 4 }
        assertEquals(View.GONE, zoom())
        // No icons, no names and no trace yet: nothing is drawn.
        assertEquals(listOf(0, 0, 0), drawn(map).run { listOf(bitmaps, texts.size, paths) })
        // Once Truck 01's marker has moved on the open map (its position of 09:10), its trace is drawn
        val truck = { map.baseMap.unitMarkers.first { it.id == 101L }.position }
        val first = truck()
        server.setClock(33000)
        // A trace needs a move on the open map, so the clock is moved and the server polled.
        waitUntilPolled { truck() != first }
        assertTrue(drawn(map).paths >= 1)
        assertEquals(listOf(0, 0), drawn(map).run { listOf(bitmaps, texts.size) })

        // A change while the map is open
        App[context].component.run {
            settingsRepository.saveUseName(true)
            settingsRepository.saveUseDriverName(true)
            settingsRepository.saveShowZoomButton(true)
            // The saved settings take effect on the open map only through SETTINGS_UPDATE.
            eventBus.notify(Event.SETTINGS_UPDATE)
        }
        // Truck 01's label carries its driver too
        waitUntil { drawn(map).texts.let { it.size == 4 && "Truck 01, Anna Weber" in it } && zoom() == View.VISIBLE }
    }

    /**
     * Starts the app against the stand-in, whose clock stands still at 09:00 until the test moves it.
     */
    private fun startApp(): MainActivity {
        server = serveToApp(stillSample())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    private fun openMapTab(activity: MainActivity): MapController {
        // The app logs in and shows its first screen before the tab is opened
        waitUntil { activity.findViewById<android.view.View>(R.id.unitsRecyclerView) != null }
        return MapController().also {
            activity.showFullScreen(it)
            idle()
        }
    }

    /**
     * A finger tap on the map at a point of the map view.
     */
    private fun tap(map: MapController, point: Point) {
        // The event goes to the decor view, so the map-view point is shifted by the map's place in
        // the window.
        val at = IntArray(2).also { map.baseMap.view!!.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val event = MotionEvent.obtain(time, time, it, (point.x + at[0]).toFloat(), (point.y + at[1]).toFloat(), 0)
            activity.window.decorView.dispatchTouchEvent(event)
        }
        // A single tap is confirmed once no second one follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * What the map's overlays draw: the texts, and how many bitmaps and paths.
     */
    private class Drawn : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
        val texts = mutableListOf<String>()
        var bitmaps = 0
        var paths = 0

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += text
        }

        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
            bitmaps++
        }

        override fun drawPath(path: android.graphics.Path, paint: Paint) {
            paths++
        }
    }

    private fun drawn(map: MapController) = Drawn().also { canvas ->
        val mapView = map.baseMap.mapView!!
        // Draws every overlay onto the recording canvas, with shadow false.
        mapView.overlays.forEach { it.draw(canvas, mapView, false) }
    }

    /**
     * Waits as waitUntil does, asking the server for changes every second rather than every 10 s.
     */
    private fun waitUntilPolled(condition: () -> Boolean) {
        var ticks = 0
        waitUntil {
            // The first pass asks at once; each later ask comes every 50th pass, about 1 s at 20
            // ms a pass.
            if (ticks++ % 50 == 0) App[context].component.itemStateRepository.listenEvents(true)
            condition()
        }
    }

    /**
     * Runs the main looper until condition holds; the app's work runs on other threads.
     */
    private fun waitUntil(condition: () -> Boolean) {
        // 30 s wall-clock limit; the app's work runs on real threads.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }
}
