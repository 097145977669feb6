/*
 * Hosts an osmdroid MapView inside a Conductor controller and draws every marker itself through
 * one overlay instead of using the engine's marker objects. Host controllers push unit markers,
 * event markers and device positions in, and register listeners to hear taps, gestures and button
 * presses. The overlay reads unitMarkers, traces, icons, eventMarkers, myLocation and settings on
 * each draw, so each mutator ends by invalidating the map. Camera moves from the engine go to
 * onCameraChanged, which updates the compass and scale line and reports a gesture only while a
 * finger is down.
 */
package com.jalberix.wialon.presentation.map.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalberix.wialon.App
import com.jalberix.wialon.databinding.ControllerBaseMapBinding
import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.entities.UnitEvent
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.presentation.main.units.history.createEventMarkerBitmap
import com.jalberix.wialon.presentation.map.base.clustering.Cluster
import com.jalberix.wialon.presentation.map.base.clustering.clusterItems
import com.jalberix.wialon.presentation.map.base.entities.EventMarker
import com.jalberix.wialon.presentation.map.base.entities.MapCameraPosition
import com.jalberix.wialon.presentation.map.base.entities.UnitMarker
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.GlideUrlWithSid
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.Overlay
import java.io.File
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The map with its chrome (zoom, compass, layers, my location, centring buttons, scale line,
 * address line). The map engine only renders; markers, clusters, centring and gestures are kept
 * here, drawn as the stored map settings say (read when the map opens and on SETTINGS_UPDATE).
 * isMainMap: the map tab (centre on all units, my location) rather than a unit's map.
 */
class BaseMapController(args: Bundle) : Controller(args) {

    /**
     * The flag is stored in the args Bundle so that the Bundle constructor, which Conductor uses
     * to recreate the controller, can read it back.
     */
    constructor(isMainMap: Boolean) : this(Bundle().apply { putBoolean(IS_MAIN_MAP, isMainMap) })

    private val isMainMap = args.getBoolean(IS_MAIN_MAP)

    private var binding: ControllerBaseMapBinding? = null
    /**
     * Non-null only from onCreateView until onDestroyView, so every caller null-checks it and
     * calls made without a view are dropped or deferred.
     */
    var mapView: MapView? = null
        private set

    private var onMapReadyListener: OnMapReadyListener? = null
    private var onMarkerClickListener: OnMarkerClickListener? = null
    private var onMapMovedByGestureListener: OnMapMovedByGestureListener? = null
    private var onUnitCenteringButtonClickListener: OnUnitCenteringButtonClickListener? = null
    private var onLocationButtonClickListener: OnLocationButtonClickListener? = null

    /**
     * Replaced as a whole by updateUnitMarkers; both the overlay and clusters read it at draw and
     * tap time.
     */
    var unitMarkers: List<UnitMarker> = emptyList()
        private set
    /**
     * Lives on the controller, not the view, so pins survive a view being destroyed and rebuilt.
     */
    private val eventMarkers = mutableListOf<EventMarker>()

    /**
     * The unit markers grouped as drawn at the current camera; a single marker is a cluster of one,
     * and every marker is one with clustering off.
     */
    val clusters: List<Cluster<UnitMarker>>
        get() = mapView?.projection?.let { projection ->
            val distance = if (settings.isClustering) (CLUSTER_DISTANCE * density).toInt() else 0
            // Recomputed from the live projection on every read, so it always matches the current
            // zoom and scroll. With density 2 the threshold is 80 px; with clustering off it is 0,
            // and since no pixel distance is below 0, every marker forms its own cluster.
            clusterItems(unitMarkers, distance) { projection.toPixels(it.position, null) }
        }.orEmpty()

    /**
     * Set by applySettings from onCreateView before the map is added to the screen, so draws and
     * cluster reads never see it unset.
     */
    private lateinit var settings: Settings
    /**
     * The id returned by the event bus, kept so onDetach can unsubscribe the same handler.
     */
    private var settingsSubscription = ""

    // The positions each unit has been shown at while this map is open (its trace)
    private val traces = mutableMapOf<Long, MutableList<GeoPoint>>()

    // Unit icons by address; null while one loads, when the unit is drawn plain
    private val icons = mutableMapOf<String, Bitmap?>()

    /**
     * Snapshot taken in onDestroyView so getCameraPosition still answers once the map is gone;
     * null until the view has been destroyed once.
     */
    private var lastCamera: MapCameraPosition? = null
    private var myLocation: GeoPoint? = null
    /**
     * Turned on by the target button; while it is off, updateMyLocation ignores incoming
     * positions.
     */
    private var locationListening = false
    /**
     * Padding, nav button and centring button state are kept in fields so values set while no view
     * exists are reapplied in onCreateView.
     */
    private var padding = intArrayOf(0, 0, 0, 0)
    /**
     * Read by the map's touch listener on every touch, so a change takes effect on the next
     * gesture.
     */
    private var mapEnabled = true
    private var showNavButton = isMainMap
    private var showAddress = false
    private var centerOnOneUnitShown = false

    // A camera move while a finger is down is the user's gesture
    private var touching = false

    /**
     * Needs the controller to be attached to an activity; the !! throws otherwise.
     */
    private val density get() = resources!!.displayMetrics.density

    private val app get() = App[activity!!].component

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        // Configured before the MapView is built, giving osmdroid a user agent for tile requests
        // and cache folders to use.
        Configuration.getInstance().apply {
            load(context, context.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
            userAgentValue = context.packageName
            // Tiles are cached in the app's own cache folder, which is always writable
            osmdroidBasePath = File(context.cacheDir, "osmdroid")
            osmdroidTileCache = File(osmdroidBasePath, "tiles")
        }
        val b = ControllerBaseMapBinding.inflate(inflater, container, false)
        val map = MapView(context).apply {
            // The engine's own zoom buttons are hidden; zoomPlus and zoomMinus replace them and
            // follow the zoom-button setting.
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            setMultiTouchControls(true)
            setMinZoomLevel(MIN_ZOOM)
            // Returning true consumes the touch, so while the map is disabled no pan or zoom
            // gesture reaches it.
            setOnTouchListener { _, _ -> !mapEnabled }
            // The overlay is an inner class and reads this controller's fields directly when
            // drawing.
            overlays.add(MarkersOverlay())
            addMapListener(object : MapListener {
                override fun onScroll(event: ScrollEvent?) = onCameraChanged()
                override fun onZoom(event: ZoomEvent?) = onCameraChanged()
            })
        }
        b.map.addView(map)
        mapView = map
        binding = b
        // Must run before the map is drawn, because the overlay reads settings.
        applySettings()

        // Down and move set the flag; up or cancel clear it. Camera moves made in code while no
        // finger is down are therefore not reported as gestures.
        b.baseMap.onTouch = {
            touching = it.actionMasked != MotionEvent.ACTION_UP && it.actionMasked != MotionEvent.ACTION_CANCEL
        }
        b.zoomPlus.setOnClickListener { map.controller.zoomIn() }
        b.zoomMinus.setOnClickListener { map.controller.zoomOut() }
        b.compassImageView.setOnClickListener { map.mapOrientation = 0f }
        // Switches between street and satellite tiles; any other source switches to street tiles.
        b.mapLayersButton.setOnClickListener {
            map.setTileSource(
                if (map.tileProvider.tileSource == TileSourceFactory.MAPNIK) TileSourceFactory.USGS_SAT
                else TileSourceFactory.MAPNIK
            )
        }
        // Stopping clears the location dot, while starting only sets the flag. Positions then
        // arrive through updateMyLocation, and the listener receives the new state.
        b.targetImageView.setOnClickListener {
            if (locationListening) stopListeningLocationUpdates() else locationListening = true
            onLocationButtonClickListener?.onLocationButtonClick(locationListening)
        }
        b.centerOnOneUnit.setOnClickListener { onUnitCenteringButtonClickListener?.onUnitCenteringButtonClick() }
        b.centerOnMultipleUnits.setOnClickListener { centerOnUnitMarkers(unitMarkers) }
        b.centerOnMultipleUnits.visibility = if (isMainMap) View.VISIBLE else View.GONE
        // Reapplies state that may have been set before this view existed.
        setMapPadding(padding[0], padding[1], padding[2], padding[3])
        setShowNavButton(showNavButton)
        changeCenterOnOneUnitButtonState(centerOnOneUnitShown)
        // The address line starts empty and is filled by updateUnitMarkers when showAddress is on.
        b.address.setAddress(null)
        return b.root
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Settings changes are heard only while attached. onMapReady fires on every attach, not
        // just the first one.
        settingsSubscription = app.eventBus.subscribe(Event.SETTINGS_UPDATE, ::applySettings)
        onMapReadyListener?.onMapReady()
    }

    override fun onDetach(view: View) {
        app.eventBus.unsubscribe(settingsSubscription)
        super.onDetach(view)
    }

    override fun onDestroyView(view: View) {
        // A parent controller reads the camera in its onDetach, after this view is gone
        lastCamera = getCameraPosition()
        // Lets osmdroid release the map's resources before the reference is dropped.
        mapView?.onDetach()
        mapView = null
        binding = null
        super.onDestroyView(view)
    }

    fun setOnMapReadyListener(listener: OnMapReadyListener) {
        onMapReadyListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        onMarkerClickListener = listener
    }

    fun setOnMapMovedByGestureListener(listener: OnMapMovedByGestureListener) {
        onMapMovedByGestureListener = listener
    }

    fun setOnUnitCenteringButtonClickListener(listener: OnUnitCenteringButtonClickListener) {
        onUnitCenteringButtonClickListener = listener
    }

    fun setOnLocationButtonClickListener(listener: OnLocationButtonClickListener) {
        onLocationButtonClickListener = listener
    }

    /**
     * The padded edges are covered by other views; centring aims at the middle of the rest.
     */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // The map centre shifts by half the difference of opposite edges. For example, left 100
        // and right 0 give an x offset of 50. With no map yet the values are only stored and
        // applied in onCreateView.
        padding = intArrayOf(left, top, right, bottom)
        mapView?.setMapCenterOffset((left - right) / 2, (top - bottom) / 2)
    }

    fun setMapEnable(enabled: Boolean) {
        mapEnabled = enabled
    }

    fun setShowNavButton(show: Boolean) {
        showNavButton = show
        binding?.targetImageView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowCurrentUnitAddress(show: Boolean) {
        showAddress = show
        // Turning the address on shows nothing until the next updateUnitMarkers call.
        if (!show) binding?.address?.setAddress(null)
    }

    fun changeCenterOnOneUnitButtonState(shown: Boolean) {
        centerOnOneUnitShown = shown
        binding?.centerOnOneUnit?.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /**
     * Reads the map settings: the zoom buttons follow at once, the markers on the next draw.
     */
    private fun applySettings() {
        // Reloaded in full each time; the overlay picks up the new values on the redraw requested
        // below.
        settings = app.settingsRepository.loadSettings()
        binding?.zoomControl?.visibility = if (settings.isShowZoomButton) View.VISIBLE else View.GONE
        mapView?.invalidate()
    }

    fun stopListeningLocationUpdates() {
        locationListening = false
        // The dot disappears on the next draw; the camera stays where it is.
        myLocation = null
        mapView?.invalidate()
    }

    /**
     * Shows the device location and follows it.
     */
    fun updateMyLocation(latitude: Double, longitude: Double) {
        if (!locationListening) return
        // Each accepted position recentres the camera at the current zoom.
        myLocation = GeoPoint(latitude, longitude).also { moveTo(it) }
    }

    /**
     * Null for a unit without a position.
     */
    fun createUnitMarker(unit: UnitModel, isCurrent: Boolean): UnitMarker? {
        // course is kept only when the unit shows direction. Driver names are joined with ", ",
        // and an empty driver list becomes null through ifEmpty.
        val position = unit.position ?: return null
        return UnitMarker(
            unit.id, unit.name, unit.iconUrl, GeoPoint(position.latitude, position.longitude),
            position.course.takeIf { unit.showDirection }, unit.addresses?.firstOrNull()?.name,
            unit.attachedDrivers?.joinToString { it.name }?.ifEmpty { null }
        ).apply { setActive(isCurrent) }
    }

    /**
     * Same as updateUnitMarkers; adding also replaces the whole list.
     */
    fun addUnitMarkers(markers: List<UnitMarker>) = updateUnitMarkers(markers)

    /**
     * The given markers replace the shown ones: units move, new ones appear, missing ones go.
     */
    fun updateUnitMarkers(markers: List<UnitMarker>) {
        unitMarkers = markers
        markers.forEach {
            // A position equal to the last recorded one is not added again, so repeated updates
            // for a parked unit do not grow the trace. Traces of units that leave the list are
            // kept but not drawn.
            traces.getOrPut(it.id) { mutableListOf() }.run { if (lastOrNull() != it.position) add(it.position) }
            // The null placeholder counts as present, so each address starts at most one load,
            // even while a load is running.
            it.iconUrl?.let { url -> if (url !in icons) loadIcon(url) }
        }
        // Shows the active marker's address, or clears the line when no marker is active.
        if (showAddress) binding?.address?.setAddress(markers.firstOrNull { it.isActive }?.address)
        mapView?.invalidate()
    }

    private fun loadIcon(url: String) {
        // Without a map no placeholder is stored, so the next update tries the load again.
        val map = mapView ?: return
        icons[url] = null
        // "base?sid=x" splits into "base" and "x"; without "?sid=" the second part is null.
        val parts = url.split("?sid=")
        // The request is tied to the map view through Glide.with(map).
        Glide.with(map).asBitmap()
            .load(GlideUrlWithSid(parts[0], parts.getOrNull(1), density))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Redraws so the unit switches from a plain circle to its icon.
                    icons[url] = resource
                    mapView?.invalidate()
                }

                // The bitmap already stored in icons is left in place.
                override fun onLoadCleared(placeholder: Drawable?) = Unit
            })
    }

    /**
     * firstZoom applies UNIT_ZOOM; otherwise only the centre moves and the zoom is kept.
     */
    fun centerOnUnitMarker(marker: UnitMarker, firstZoom: Boolean) =
        moveTo(marker.position, if (firstZoom) UNIT_ZOOM else null)

    fun centerOnUnitMarkers(markers: List<UnitMarker>) {
        val map = mapView ?: return
        // No markers does nothing; a single marker is centred at UNIT_ZOOM instead of fitting a
        // box.
        if (markers.size < 2) {
            markers.firstOrNull()?.let { centerOnUnitMarker(it, true) }
            return
        }
        val box = BoundingBox.fromGeoPointsSafe(markers.map { it.position })
        // The margin is three marker radii, for example 60 px at density 2, so edge markers are
        // not clipped.
        val border = (MARKER_RADIUS * 3 * density).toInt()
        // Before layout the map has no size to fit the box into, so the zoom is posted to run
        // after layout.
        if (map.width == 0) map.post { map.zoomToBoundingBox(box, false, border) }
        else map.zoomToBoundingBox(box, false, border)
    }

    fun centerOnGreenwich() = moveTo(GeoPoint(51.4779, 0.0), MIN_ZOOM)

    /**
     * Null for an event without a place (a notification's has NaN coordinates).
     */
    fun createEventMarker(e: UnitEvent): EventMarker? {
        // The start point is preferred and the end point is the fallback; a NaN latitude means no
        // place.
        val point = (e.from ?: e.to)?.takeUnless { it.latitude.isNaN() } ?: return null
        // The pin bitmap needs the activity as its context, so no marker is created while
        // detached.
        val context = activity ?: return null
        return EventMarker(GeoPoint(point.latitude, point.longitude), createEventMarkerBitmap(context, e))
    }

    fun addEventMarker(marker: EventMarker) {
        eventMarkers.add(marker)
        mapView?.invalidate()
    }

    fun removeEventMarker(marker: EventMarker) {
        // EventMarker has no equals of its own, so removal matches by instance; pass the same
        // object that was added.
        eventMarkers.remove(marker)
        mapView?.invalidate()
    }

    fun centerOnEventMarker(marker: EventMarker) =
        moveTo(marker.position, maxOf(mapView?.zoomLevelDouble ?: UNIT_ZOOM, UNIT_ZOOM))

    /**
     * The live map wins; otherwise the snapshot from the last onDestroyView is used, which is null
     * if the view was never destroyed.
     */
    fun getCameraPosition(): MapCameraPosition? = mapView?.run {
        MapCameraPosition(mapCenter.latitude, mapCenter.longitude, zoomLevelDouble.toFloat(), mapOrientation)
    } ?: lastCamera

    fun moveCamera(position: MapCameraPosition) {
        moveTo(GeoPoint(position.latitude, position.longitude), position.zoom.toDouble())
        // The bearing is set after the move and applies only when the map exists.
        mapView?.mapOrientation = position.bearing
    }

    private fun moveTo(point: GeoPoint, zoom: Double? = null) {
        val map = mapView ?: return
        // The zoom, if any, is applied first and then the centre is set.
        zoom?.let { map.controller.setZoom(it) }
        map.controller.setCenter(point)
    }

    /**
     * Runs on every scroll or zoom, including moves made in code, and returns false each time.
     */
    private fun onCameraChanged(): Boolean {
        val map = mapView ?: return false
        val b = binding ?: return false
        // The compass turns against the map so it keeps pointing north.
        b.compassImageView.rotation = -map.mapOrientation
        val center = map.mapCenter
        // metersToPixels gives pixels per metre, and its inverse is metres per pixel. For example,
        // 4 px per metre gives 0.25.
        b.scaleLine.update(1.0 / map.projection.metersToPixels(1f, center.latitude, map.zoomLevelDouble))
        if (touching) onMapMovedByGestureListener?.onMapMovedByGesture()
        return false
    }

    /**
     * Draws event pins, then the units' traces, then units clustered in screen pixels, then the
     * device location.
     */
    private inner class MarkersOverlay : Overlay() {
        /**
         * One shared Paint; its colour and stroke width are set before each use.
         */
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 3 * density
            color = Color.rgb(25, 118, 210)
        }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            textSize = 12 * density
        }

        override fun draw(canvas: Canvas, projection: Projection) {
            eventMarkers.forEach {
                val p = projection.toPixels(it.position, null)
                // The bitmap's bottom centre sits on the point, so the pin's base marks the place.
                canvas.drawBitmap(it.bitmap, p.x - it.bitmap.width / 2f, p.y - it.bitmap.height.toFloat(), null)
            }
            // Only units in the current list with at least two points get a trace line.
            if (settings.isUseUnitTrace) unitMarkers.mapNotNull { traces[it.id]?.takeIf { t -> t.size > 1 } }.forEach {
                val path = Path()
                it.map { g -> projection.toPixels(g, null) }.forEachIndexed { i, p ->
                    if (i == 0) path.moveTo(p.x.toFloat(), p.y.toFloat()) else path.lineTo(p.x.toFloat(), p.y.toFloat())
                }
                canvas.drawPath(path, line)
            }
            // A cluster of one is drawn as its unit at the cluster point.
            clusters.forEach { if (it.items.size > 1) drawCluster(canvas, it) else drawUnit(canvas, it.items[0], it.point) }
            myLocation?.let {
                val p = projection.toPixels(it, null)
                fill.color = Color.rgb(33, 150, 243)
                canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), MARKER_RADIUS * 0.6f * density, fill)
            }
        }

        private fun drawUnit(canvas: Canvas, marker: UnitMarker, p: Point) {
            // The unit's icon stands on the circle, which grows to hold it
            val icon = marker.iconUrl?.takeIf { settings.isUseIcon }?.let { icons[it] }
            // The radius is half the icon width, or MARKER_RADIUS dp without one, times 1.4 for
            // the active unit. At density 2 with no icon this gives 20 px, or 28 px when active.
            val r = (if (marker.isActive) 1.4f else 1f) * (icon?.let { it.width / 2f } ?: (MARKER_RADIUS * density))
            fill.color = if (marker.isActive) Color.rgb(25, 118, 210) else Color.rgb(67, 160, 71)
            canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), r, fill)
            icon?.let { canvas.drawBitmap(it, p.x - it.width / 2f, p.y - it.height / 2f, null) }
            // The course is in degrees clockwise from up (0 points up, 90 points right), and the
            // line is 2r long.
            marker.course?.let {
                val a = Math.toRadians(it.toDouble())
                fill.strokeWidth = 2 * density
                canvas.drawLine(
                    p.x.toFloat(), p.y.toFloat(),
                    p.x + (2 * r * sin(a)).toFloat(), p.y - (2 * r * cos(a)).toFloat(), fill
                )
            }
            // Unit name and driver names each appear only if their setting is on, joined by ", ";
            // with neither, nothing is drawn.
            val label = listOfNotNull(
                marker.name.takeIf { settings.isUseUnitName }, marker.driverName?.takeIf { settings.isUseDriverName }
            ).joinToString(", ")
            text.color = Color.BLACK
            // The baseline sits one text height below the circle.
            if (label.isNotEmpty()) canvas.drawText(label, p.x.toFloat(), p.y + r + text.textSize, text)
        }

        private fun drawCluster(canvas: Canvas, cluster: Cluster<UnitMarker>) {
            fill.color = Color.rgb(245, 124, 0)
            // A cluster circle is 1.6 marker radii, 32 px at density 2.
            canvas.drawCircle(cluster.point.x.toFloat(), cluster.point.y.toFloat(), MARKER_RADIUS * 1.6f * density, fill)
            text.color = Color.WHITE
            // Lowering the baseline by a third of the text size roughly centres the count in the
            // circle.
            canvas.drawText(
                cluster.items.size.toString(), cluster.point.x.toFloat(),
                cluster.point.y + text.textSize / 3, text
            )
        }

        override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
            // The hit box extends two marker radii on each side, 40 px at density 2, and the first
            // cluster in list order wins.
            val r = 2 * MARKER_RADIUS * density
            // Returning false on a miss leaves the tap to the map.
            val hit = clusters.firstOrNull { abs(it.point.x - e.x) < r && abs(it.point.y - e.y) < r } ?: return false
            // A group reports the Cluster itself; a single unit reports its UnitMarker.
            onMarkerClickListener?.onMarkerClick(if (hit.items.size > 1) hit else hit.items[0])
            return true
        }
    }

    companion object {
        private const val IS_MAIN_MAP = "isMainMap"
        /**
         * Serves as both the lowest zoom allowed and the zoom used by centerOnGreenwich.
         */
        private const val MIN_ZOOM = 3.0
        private const val UNIT_ZOOM = 15.0
        /**
         * Radius and cluster distance are in dp and are multiplied by density before use.
         */
        private const val MARKER_RADIUS = 10f
        private const val CLUSTER_DISTANCE = 40f
    }
}
