/*
 * Hosts a BaseMapController in a child router and listens for its map-ready, marker and location
 * button events. When the map is ready, it moves to the stored camera or arms fitting of the first
 * units. It then asks the presenter for units and draws the geofences. Unit lists from the
 * presenter become UnitModels keyed by id, which marker and cluster taps use to open a unit's
 * info. Leaving the tab saves the camera and stops location updates in both the map and the
 * presenter.
 */
package com.jalberix.wialon.presentation.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.hannesdorfmann.mosby3.mvp.viewstate.ViewState
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.core.NaturalOrderComparator
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.di.component.mapPresenter
import com.jalberix.wialon.presentation.BaseViewStateController
import com.jalberix.wialon.presentation.map.base.BaseMapController
import com.jalberix.wialon.presentation.map.base.ClusterController
import com.jalberix.wialon.presentation.map.base.OnLocationButtonClickListener
import com.jalberix.wialon.presentation.map.base.OnMapReadyListener
import com.jalberix.wialon.presentation.map.base.OnMarkerClickListener
import com.jalberix.wialon.presentation.map.base.clustering.Cluster
import com.jalberix.wialon.presentation.map.base.entities.UnitMarker
import com.jalberix.wialon.presentation.model.SimpleUnitModel
import com.jalberix.wialon.presentation.model.UnitModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Polygon

/**
 * The map tab: every unit on the map, live; tapping a unit opens its details. The camera is
 * stored when the tab is left and restored when it is shown again.
 */
open class MapController :
    BaseViewStateController<MapContract.ContractView, MapContract.Presenter, MapController.MapViewState>(),
    MapContract.ContractView,
    OnMapReadyListener,
    OnMarkerClickListener,
    OnLocationButtonClickListener,
    ClusterController.ClusterListener {

    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var baseMap: BaseMapController
        private set

    /**
     * Keyed by unit id for marker taps and replaced whole on each update.
     */
    private var units: Map<Long, UnitModel> = emptyMap()
    /**
     * The geofence overlays now on the map, kept so the next reload removes exactly these.
     */
    private var geoFences: List<Polygon> = emptyList()

    // With no stored camera the first units are all fitted in view
    private var fitUnits = false

    override fun createPresenter(): MapContract.Presenter = component.mapPresenter()

    override fun createViewState() = MapViewState()

    override fun onNewViewStateInstance() = Unit

    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = FrameLayout(container.context).apply { id = R.id.mapTabContainer }
        // setPopsLastView(false) keeps the root map from being popped. The child router keeps its
        // root across view rebuilds, so the map controller is created once and found again by its
        // tag.
        val router = getChildRouter(view).setPopsLastView(false)
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(BaseMapController(true)).tag(MAP_TAG))
        }
        baseMap = router.getControllerWithTag(MAP_TAG) as BaseMapController
        baseMap.setOnMapReadyListener(this)
        baseMap.setOnMarkerClickListener(this)
        baseMap.setOnLocationButtonClickListener(this)
        baseMap.setShowCurrentUnitAddress(false)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        presenter.trackScreen()
    }

    override fun onDetach(view: View) {
        // The camera is saved only when the map reports one.
        baseMap.getCameraPosition()?.let { presenter.saveMapCameraPosition(it) }
        baseMap.stopListeningLocationUpdates()
        presenter.stopLocationUpdate()
        super.onDetach(view)
    }

    override fun onMapReady() {
        val camera = presenter.loadMapCameraPosition()
        camera?.let { baseMap.moveCamera(it) }
        // Fitting is armed only when there is no stored camera, so a restored camera is not
        // overridden.
        fitUnits = camera == null
        presenter.onMapReady()
        presenter.updateUnits()
        reloadGeoFences()
    }

    override fun update(isActive: Boolean) {
        // Units are requested again each time the tab becomes current.
        if (isActive) presenter.updateUnits()
    }

    override fun updateUnits(units: List<Pair<AppUnit, UnitState?>>) {
        this.units = units.map { UnitModel(it.first, it.second) }.associateBy { it.id }
        // Units for which createUnitMarker gives null get no marker.
        val markers = this.units.values.mapNotNull { baseMap.createUnitMarker(it, false) }
        baseMap.updateUnitMarkers(markers)
        // Fits only once, on the first non-empty list; an empty first answer leaves fitting armed.
        if (fitUnits && markers.isNotEmpty()) {
            fitUnits = false
            baseMap.centerOnUnitMarkers(markers)
        }
    }

    /**
     * Draws the account's geofences (when shown in the settings) under the units, replacing the
     * ones drawn before; a zone of one point is a circle of its radius.
     */
    override fun reloadGeoFences() {
        (activity as AppCompatActivity).lifecycleScope.launch {
            val settings = component.app.settingsRepository
            val repository = component.app.geoFenceRepository
            val zones = withContext(Dispatchers.IO) {
                runCatching {
                    // With geofences hidden the list is empty, so the zones drawn before are
                    // removed. Any failure ends the reload here and leaves the old overlays.
                    if (!settings.loadSettings().isShowGeofences) emptyList()
                    else repository.getGeoFences().map { repository.getGeoFenceDetails(it.resourceId, it.id, true) }
                }
            }.getOrNull() ?: return@launch
            val map = baseMap.mapView ?: return@launch
            // Only this controller's polygons are removed; other overlays stay.
            map.overlays.removeAll(geoFences)
            geoFences = zones.map { zone ->
                val points = zone.points.map { GeoPoint(it.latitude, it.longitude) }
                // A one-point zone without a radius falls back to a polygon made of that single
                // point.
                val radius = zone.points.singleOrNull()?.radius?.toDouble()
                Polygon().apply {
                    setPoints(if (radius != null) Polygon.pointsAsCircle(points[0], radius) else points)
                    // The fill keeps the zone's alpha, while the outline ORs in OPAQUE, e.g.
                    // 0x40FF0000 becomes 0xFFFF0000.
                    zone.color?.let { fillPaint.color = it; outlinePaint.color = it or OPAQUE }
                }
            }
            // Index 0 puts the zones beneath the overlays already on the map, so units draw over
            // them.
            map.overlays.addAll(0, geoFences)
            map.invalidate()
        }
    }

    override fun updateMyLocation(location: Position) =
        baseMap.updateMyLocation(location.latitude, location.longitude)

    override fun onLocationButtonClick(locationListeningStarted: Boolean) {
        // The button reports whether listening started, and the presenter is started or stopped to
        // match.
        if (locationListeningStarted) presenter.startLocationUpdate() else presenter.stopLocationUpdate()
    }

    override fun onMarkerClick(data: Any?) {
        when (data) {
            is UnitMarker -> presenter.goToInfoMap(data.id, data.name, units[data.id])
            is Cluster<*> -> {
                // A cluster opens a list of its unit markers, sorted by name in natural order
                // (Truck 2 before Truck 10), shown over the map with a fade.
                val members = data.items.filterIsInstance<UnitMarker>()
                    .map { SimpleUnitModel(it.id, it.name, it.iconUrl) }
                    .sortedWith(compareBy(NaturalOrderComparator()) { it.name })
                router.pushController(
                    RouterTransaction.with(ClusterController(members.toTypedArray(), this))
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler(true))
                )
            }
        }
    }

    override fun unitSelected(unitId: Long?, unitName: String) {
        // A null id from the cluster list is ignored.
        unitId?.let { presenter.goToInfoMap(it, unitName, units[it]) }
    }

    /**
     * Applies nothing; the camera comes back through the presenter instead.
     */
    class MapViewState : ViewState<MapContract.ContractView> {
        override fun apply(view: MapContract.ContractView, retained: Boolean) = Unit
    }

    companion object {
        private const val MAP_TAG = "MainMapController"
        /**
         * The full alpha byte of an ARGB color int.
         */
        private const val OPAQUE = 0xFF000000.toInt()
    }
}
