/*
 * Shows one selected unit on a map that sits under a sliding panel; the panel holds a pager with
 * info and history tabs and a Compose card as its header. The map is a child controller hosted in
 * mapContainer, and this controller receives its ready, marker, gesture, centering and location
 * callbacks. The presenter pushes unit lists and single-unit updates: onUnitsLoaded draws the
 * markers and centers on the selected one, and onUpdateUnit redraws the card. History events
 * switch showUnits to false and draw event markers; tapping the card or returning to the info tab
 * switches it back. The unit id, name and model are mirrored into args so the controller can be
 * rebuilt from its Bundle.
 */
package com.jalberix.wialon.presentation.main.units

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.viewpager.widget.ViewPager

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerUnitBinding
import com.jalberix.wialon.di.component.unitCardViewModel
import com.jalberix.wialon.di.component.unitPresenter
import com.jalberix.wialon.domain.core.NaturalOrderComparator
import com.jalberix.wialon.domain.entities.UnitEvent
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.BaseViewStateController
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.commands.CommandsListController
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCard
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel
import com.jalberix.wialon.presentation.main.units.history.UnitHistoryController
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.map.base.BaseMapController
import com.jalberix.wialon.presentation.map.base.ClusterController
import com.jalberix.wialon.presentation.map.base.OnLocationButtonClickListener
import com.jalberix.wialon.presentation.map.base.OnMapMovedByGestureListener
import com.jalberix.wialon.presentation.map.base.OnMapReadyListener
import com.jalberix.wialon.presentation.map.base.OnMarkerClickListener
import com.jalberix.wialon.presentation.map.base.OnUnitCenteringButtonClickListener
import com.jalberix.wialon.presentation.map.base.clustering.Cluster
import com.jalberix.wialon.presentation.map.base.entities.EventMarker
import com.jalberix.wialon.presentation.map.base.entities.UnitMarker
import com.jalberix.wialon.presentation.model.SimpleUnitModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.getColor
import com.jalberix.wialon.presentation.support.showNavigationApps as showNavigationAppsUi
import com.jalberix.wialon.presentation.support.common.showUnitInfoActions
import com.jalberix.wialon.presentation.support.views.SlidingUpLayoutWithHeader

import java.util.Locale

/**
 * The three constructor values are copied into args in init under the same keys the Bundle
 * constructor reads, so a controller rebuilt by Conductor gets back the unit it was last showing,
 * including one chosen later through changeUnit.
 */
class UnitController(
    private var unitId: Long,
    private var unitName: String?,
    private var unit: UnitModel?,
) : BaseViewStateController<UnitContract.ContractView, UnitContract.Presenter, UnitState>(),
    UnitContract.ContractView,
    OnMapReadyListener,
    OnMarkerClickListener,
    OnMapMovedByGestureListener,
    OnUnitCenteringButtonClickListener,
    OnLocationButtonClickListener,
    ClusterController.ClusterListener, UnitHistoryController.HistoryListener {

    /**
     * Reads the keys written by init and changeUnit; after changeUnit, "unit" holds null, so a
     * rebuilt controller draws no card until onUpdateUnit delivers a model.
     */
    constructor(args: Bundle) : this(
        args.getLong("UnitId"),
        args.getString("UnitName"),
        args.getParcelable("unit")
    )

    /**
     * Index of the selected pager page, set in onPageSelected; compared with TAB_INFO and
     * TAB_HISTORY and saved through the presenter in handleBack.
     */
    var currentTab = 0

    private lateinit var binding: ControllerUnitBinding

    /**
     * Stays false until the first onMapReady; until then onUnitsLoaded draws no markers and
     * centerOnUnit does nothing.
     */
    private var isMapReady = false

    /**
     * Created only once, so the same pages survive when onCreateView runs again for a new view.
     */
    private var adapter: PagerAdapter? = null

    private lateinit var unitMapController: BaseMapController
    /**
     * Last model from onUpdateUnit; while null, onUnitsLoaded adds markers instead of updating
     * them and showMenu returns without showing anything.
     */
    private var unitModel: UnitModel? = null
    var currentEvent: UnitEvent? = null
    /**
     * At most one event marker and one speeding marker are kept; each new one replaces the
     * previous, and switching back to unit mode removes both.
     */
    private var currentEventMarker: EventMarker? = null
    private var currentSpeedingEventMarker: EventMarker? = null
    /**
     * Marker of the selected unit from the latest marker build; stays null when the unit has no
     * marker, which triggers the fallback centering in onUnitsLoaded.
     */
    private var activeMarker: UnitMarker? = null

    /**
     * Set when the user drags the map; while true, new unit lists and selection of the info tab do
     * not re-center, until the centering button or a card tap clears it.
     */
    private var mapMovedByGesture = false
    /**
     * Set only for drags on the history tab; it stops panel layout changes from re-centering on
     * the event, and is cleared when a new event is shown or the info tab is selected.
     */
    private var historyMapMovedByGesture = false
    private var locationListeningStarted = false
    /**
     * Both flags come from the selected unit in the latest list and decide whether the command and
     * report entries are enabled in showMenu.
     */
    private var isUnitHasCommand = false
    private var isUnitHasReportTemplates = false

    /**
     * True means unit mode and false means event mode. Every assignment of true, even true to
     * true, clears the selection on all pager pages, so the history list drops its highlighted
     * event.
     */
    var showUnits: Boolean = true
        set(value) {
            field = value
            if (showUnits) {
                adapter?.pages?.let {
                    for (entry in it) {
                        (entry.value as UnitChangeable).resetSelection()
                    }
                }
            }
        }

    /**
     * Passed to centerOnUnitMarker and cleared after its first use; a card tap and changeUnit set
     * it again, so the next centering uses the first-zoom behaviour once more.
     */
    var firstZoom = true

    /**
     * Lets the fit-all-markers fallback run only once when the selected unit has no marker.
     */
    private var isFirstZoomForEmptyUnit = true

    /**
     * Set when the view state is restored; selectTab then calls update(true) once and resets it.
     */
    var isControllerRestored = false

    private var unitCardViewModel: UnitCardViewModel? = null

    /**
     * Writes the constructor values into args; the Bundle constructor reads them back from these
     * keys.
     */
    init {
        args.putLong("UnitId", unitId)
        args.putString("UnitName", unitName)
        args.putParcelable("unit", unit)
    }

    override fun isVisible(visible: Boolean) {
        // The qualified super picks the ContractView implementation of isVisible over the one
        // inherited from the base controller.
        super<UnitContract.ContractView>.isVisible(visible)
    }

    /**
     * Updates start only after the base attach, and onDetach stops them before the base detach, so
     * no updates arrive while the view is detached.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        presenter.trackScreen()
        update(true)
    }

    override fun onDetach(view: View) {
        update(false)
        super.onDetach(view)
    }

    override fun createPresenter(): UnitContract.Presenter = component.unitPresenter

    override fun createViewState(): UnitState = UnitState()

    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        presenter.getUnitInfoTab()
        isControllerRestored = true
    }

    override fun onNewViewStateInstance() {
        presenter.getUnitInfoTab()
    }

    /**
     * Passes the active flag to the top controller of the map router when it is a BaseMvpView,
     * then starts or stops pager updates and unit notifications. The unit id is read from args,
     * which changeUnit keeps equal to unitId. When there is no activity, the presenter is not
     * called.
     */
    override fun update(isActive: Boolean) {
        view?.run {
            val router = getChildRouter(binding.mapContainer)
            if (router.backstack.isNotEmpty() && router.backstack.last().controller is BaseMvpView) {
                (router.backstack.last().controller as BaseMvpView).update(isActive)
            }
        }
        if (activity != null) {
            if (isActive) {
                adapter?.updateCurrent(currentTab)
                presenter.receiveUnitsUpdateNotification(args.getLong("UnitId"))
            } else {
                adapter?.stopUpdate()
                presenter.disableUnitsUpdateNotification()
            }
        }
    }

    /**
     * Any drag shows the center-on-unit button and stops automatic centering; on the history tab
     * it also keeps the panel from re-centering on the event.
     */
    override fun onMapMovedByGesture() {
        mapMovedByGesture = true
        unitMapController.changeCenterOnOneUnitButtonState(shown = true)
        if (currentTab == TAB_HISTORY && !historyMapMovedByGesture) {
            historyMapMovedByGesture = true
        }
    }

    /**
     * The centering button is shown while location listening runs, because the map can then move
     * away from the unit.
     */
    override fun onLocationButtonClick(locationListeningStarted: Boolean) {
        this.locationListeningStarted = locationListeningStarted
        unitMapController.changeCenterOnOneUnitButtonState(locationListeningStarted)
    }

    /**
     * Stops location updates if they are running, resumes automatic centering, zooms onto the unit
     * and hides the button; "button" tells analytics which control was used.
     */
    override fun onUnitCenteringButtonClick() {
        if (locationListeningStarted) {
            unitMapController.stopListeningLocationUpdates()
        }
        mapMovedByGesture = false
        locationListeningStarted = false
        centerOnUnit()
        unitMapController.changeCenterOnOneUnitButtonState(shown = false)
        presenter.postUnitCenteringAnalytics("button")
    }

    /**
     * Restores the saved tab and panel state. openState is a State ordinal as saved in handleBack,
     * or the value 1 that onPageSelected saves. The panel state is applied in a posted runnable,
     * so it runs after the pager change has been processed.
     */
    override fun selectTab(tab: Int, openState: Int) {
        view ?: return
        binding.viewPager.setCurrentItem(tab)
        view?.post {
            binding.slidingUpLayout.setInitialState(SlidingUpLayoutWithHeader.State.values()[openState])
            changeUpDownArrowColor(binding.slidingUpLayout.getState())
        }
        if (isControllerRestored) {
            update(true)
            isControllerRestored = false
        }
    }

    /**
     * Only on the info tab with a closed panel: opens it to Opened so a tooltip has content to
     * point at.
     */
    fun upInfoTabForTooltip() {
        view ?: return
        if (binding.viewPager.currentItem == TAB_INFO) {
            if (binding.slidingUpLayout.getState() == SlidingUpLayoutWithHeader.State.Closed) {
                binding.root.post {
                    binding.slidingUpLayout.setInitialState(SlidingUpLayoutWithHeader.State.Opened)
                    changeUpDownArrowColor(binding.slidingUpLayout.getState())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // The binding is replaced each time the view is created, while adapter, the map controller
        // and the state flags live on with the controller.
        binding = ControllerUnitBinding.inflate(inflater, container, false)

        unitCardViewModel = component.unitCardViewModel

        if (adapter == null) {
            adapter = PagerAdapter(this)
        }

        binding.toolbar.inflateMenu(R.menu.unit_tabbar_info_menu)
        initViewPager()

        binding.toolbar.title = unitName
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        binding.toolbar.setOnMenuItemClickListener {
            presenter.checkReportAndShowMenu()
            true
        }

        // The map lives in a child router that must keep its last controller; it is created only
        // when the router has no root, and afterwards it is always found again through its tag.
        val router = getChildRouter(binding.mapContainer).setPopsLastView(false)
        if (!router.hasRootController()) {
            router.setRoot(
                RouterTransaction.with(
                    BaseMapController(false)
                ).tag("UnitMapController")
            )
        }
        unitMapController = router.getControllerWithTag("UnitMapController") as BaseMapController
        getChildRouter(binding.mapContainer).rebindIfNeeded()

        // This controller handles every map callback, so each new view registers it again.
        unitMapController.setOnMapReadyListener(this)
        unitMapController.setOnMarkerClickListener(this)
        unitMapController.setOnMapMovedByGestureListener(this)
        unitMapController.setOnUnitCenteringButtonClickListener(this)
        unitMapController.setOnLocationButtonClickListener(this)

        // The Compose card becomes the header of the sliding layout, and so it stays visible when
        // the panel is closed.
        binding.slidingUpLayout.addHeader(binding.composeView)

        // Runs only when the panel bounds really change. The bottom map padding is set to the
        // panel height, so a panel from top 1200 to bottom 1800 gives a padding of 600. It then
        // re-centers on the unit in unit mode, or on the event in event mode unless the user
        // dragged the map on the history tab.
        binding.slidingUpPanel.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom
            ->
            if (oldLeft != left || oldRight != right || oldTop != top || oldBottom != bottom) {
                val height = bottom - top
                unitMapController.setMapPadding(0, 0, 0, height)
                changeUpDownArrowColor(binding.slidingUpLayout.getState())
                if (showUnits) {
                    activeMarker?.let {
                        unitMapController.centerOnUnitMarker(it, firstZoom)
                        if (firstZoom) {
                            firstZoom = false
                        }
                    }
                } else if (currentTab != TAB_HISTORY || !historyMapMovedByGesture) {
                    centerOnEvent()
                }
            }
        }

        // Tapping the card collapses a fully opened panel and zooms onto the unit again; in event
        // mode it goes back to unit mode and refreshes instead. If the map had been dragged,
        // centering resumes and analytics records "card".
        binding.composeView.setOnClickListener {
            openSlidePanelIfNeeded()
            firstZoom = true
            if (showUnits) {
                activeMarker?.let {
                    unitMapController.centerOnUnitMarker(it, firstZoom)
                    if (firstZoom) {
                        firstZoom = false
                    }
                }
            } else {
                showUnits = true
                update(true)
            }

            if (mapMovedByGesture) {
                mapMovedByGesture = false
                unitMapController.changeCenterOnOneUnitButtonState(shown = false)
                centerOnUnit()
                presenter.postUnitCenteringAnalytics("card")
            }
        }

        // The arrows move the panel by one state ordinal: down stops at 0 and up stops at 2, so
        // from 1 the up arrow goes to 2 and a second press does nothing.
        binding.down.setOnClickListener {
            val curState = binding.slidingUpLayout.getState().ordinal
            if (curState > 0) {
                binding.slidingUpLayout.setState(SlidingUpLayoutWithHeader.State.values()[curState - 1])
            }
        }
        binding.up.setOnClickListener {
            val curState = binding.slidingUpLayout.getState().ordinal
            if (curState < 2) {
                binding.slidingUpLayout.setState(SlidingUpLayoutWithHeader.State.values()[curState + 1])
            }
        }

        // Draws the card at once from the model passed in, if any, without waiting for
        // onUpdateUnit.
        unit?.run {
            updateUnitView(binding.composeView, this)
        }

        return binding.root
    }

    /**
     * Greys out the arrow whose direction is blocked: down when Closed, up when FullyOpened. A
     * null state leaves the colors as they are.
     */
    private fun changeUpDownArrowColor(state: SlidingUpLayoutWithHeader.State?) {
        val context = binding.root.context
        when (state) {
            SlidingUpLayoutWithHeader.State.Closed -> {
                setDownColorFilter(getColor(context, R.color.icon_disabled))
                setUpColorFilter(getColor(context, R.color.icon_default))
            }

            SlidingUpLayoutWithHeader.State.Opened -> {
                setDownColorFilter(getColor(context, R.color.icon_default))
                setUpColorFilter(getColor(context, R.color.icon_default))
            }

            SlidingUpLayoutWithHeader.State.FullyOpened -> {
                setDownColorFilter(getColor(context, R.color.icon_default))
                setUpColorFilter(getColor(context, R.color.icon_disabled))
            }

            else -> {}
        }
    }

    private fun setUpColorFilter(color: Int) {
        binding.up.setColorFilter(color)
    }

    private fun setDownColorFilter(color: Int) {
        binding.down.setColorFilter(color)
    }

    /**
     * The selected unit is always requested again, even in event mode, so the card stays current;
     * event mode then returns and leaves the event markers on the map. In unit mode the event
     * markers are removed and the command and report flags are refreshed.
     */
    override fun onUnitsLoaded(units: List<UnitModel>) {
        presenter.getUnit(unitId)
        if (!showUnits) return

        currentEventMarker?.run {
            unitMapController.removeEventMarker(this)
            currentEventMarker = null
        }

        removeSpeedingMarkerIfNeeded()

        units.firstOrNull { it.id == unitId }?.let { currentUnit ->
            isUnitHasCommand = currentUnit.hasCommands
            isUnitHasReportTemplates = currentUnit.hasReportTemplates
        }

        // Markers are drawn only once the map is ready. createUnitMarker may return null and those
        // units are dropped. Any exception is only reported to the presenter, and the current map
        // stays as it is.
        if (isMapReady) {
            try {
                val unitsMarkers = units.mapNotNull {
                    unitMapController.createUnitMarker(it, it.id == unitId)
                }
                unitsMarkers.firstOrNull { it.id == unitId }?.setActive(true)
                if (unitModel == null) {
                    unitMapController.addUnitMarkers(unitsMarkers)
                } else {
                    unitMapController.updateUnitMarkers(unitsMarkers)
                }

                // With no marker for the selected unit: when there is more than one unit, all
                // markers are fitted once; with exactly one unit the map goes to
                // centerOnGreenwich; with zero units, or after the first fit, nothing happens.
                activeMarker = unitsMarkers.firstOrNull { it.id == unitId }
                activeMarker?.run {
                    if (!mapMovedByGesture) {
                        unitMapController.centerOnUnitMarker(this, firstZoom)
                        if (firstZoom) {
                            firstZoom = false
                        }
                    }
                } ?: run {
                    if (units.size > 1 && isFirstZoomForEmptyUnit && isMapReady) {
                        isFirstZoomForEmptyUnit = false
                        unitMapController.centerOnUnitMarkers(unitsMarkers)
                    } else if (units.size == 1) {
                        unitMapController.centerOnGreenwich()
                    }
                }
            } catch (e: Exception) {
                presenter.mapCrashEvent(e.message)
            }
        }
    }

    /**
     * Asks the card view model for its configuration and for the address and geofences at the
     * unit's position, then renders UnitCard with a new state built from the unit. The name is
     * always written to args and the toolbar, even when there is no view model.
     */
    private fun updateUnitView(composeView: ComposeView, unit: UnitModel) {
        if (view == null) return

        unitCardViewModel?.run {
            loadUnitCardConfiguration()
            getAddresses(unit.id, unit.position)
            getGeoFences(unit.id, unit.position)

            composeView.setContent {
                WialonTheme {
                    UnitCard(
                        model = this,
                        uiState = UnitCardUiState(unit)
                    )
                }
            }
        }
        unitName = unit.name
        args.putString("UnitName", unitName)
        binding.toolbar.title = unitName
    }

    /**
     * Stores the model, which also turns later marker builds from add into update and enables the
     * menu.
     */
    override fun onUpdateUnit(unitmodel: UnitModel) {
        if (view == null) return

        unitModel = unitmodel
        updateUnitView(binding.composeView, unitModel!!)
    }

    /**
     * Puts the map padding in line with the current panel height and turns on map input. An
     * already known active marker is centered only on the first ready callback. The unit update is
     * then requested, now that markers can be drawn.
     */
    override fun onMapReady() {
        if (view == null) return

        val height = binding.slidingUpPanel.height
        unitMapController.setMapPadding(0, 0, 0, height)
        unitMapController.setMapEnable(true)
        unitMapController.setShowNavButton(true)
        if (!isMapReady) {
            activeMarker?.let {
                unitMapController.centerOnUnitMarker(it, true)
            }
        }
        unitMapController.setShowCurrentUnitAddress(false)
        isMapReady = true
        presenter.updateUnit(unitId)
    }

    /**
     * The tab layout takes its tabs from the pager, so tab indices equal the page positions
     * TAB_INFO and TAB_HISTORY.
     */
    private fun initViewPager() {
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) = Unit

            // Going to the info tab clears the history selection and its drag flag. The tab is
            // saved with panel state 1, the page starts updating, and the map re-centers unless
            // the user dragged it. If event mode was on, unit mode is turned back on and updates
            // are restarted.
            override fun onPageSelected(position: Int) {
                currentTab = position

                if (currentTab == TAB_INFO) {
                    (adapter?.pages?.get(TAB_HISTORY) as? UnitChangeable)?.removeSelection()
                    historyMapMovedByGesture = false
                }
                presenter.setUnitInfoTab(position, 1)
                adapter?.updateCurrent(position)

                if (position == TAB_INFO && !mapMovedByGesture) {
                    centerOnUnit()
                }

                binding.viewPager.adapter?.notifyDataSetChanged()

                if (position == TAB_INFO && !showUnits) {
                    showUnits = true
                    update(true)
                }
            }
        })

        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Menu entries depend on the latest list and model: commands need hasCommands, reports need
     * templates and no running report, and coordinate entries need a known position.
     */
    override fun showMenu(isReportExecuting: Boolean) {
        unitModel ?: return

        presenter.openMenuAnalytic()
        binding.toolbar.showUnitInfoActions(
            isUnitHasCommand,
            isUnitHasReportTemplates && !isReportExecuting,
            unitModel?.position != null
        ) { item ->
            if (item.itemId == R.id.itemEditUnit) {
                unitModel?.let { presenter.showUnitEditScreen(it) }
            }
            if (item.itemId == R.id.itemSendCommand) {
                // Opening the command list stops this screen's updates while it is covered.
                val mainActivity = activity as? MainActivity
                mainActivity?.run {
                    showFullScreen(CommandsListController(longArrayOf(unitId)))
                }
                update(isActive = false)
            }
            if (item.itemId == R.id.copyCoordinates) {
                // Locale.US keeps a dot as the decimal separator: latitude 53.9 and longitude
                // 27.5667 become "53.9000000, 27.5667000".
                val coordinate =
                    String.format(
                        Locale.US,
                        "%.7f, %.7f",
                        unitModel?.position?.latitude,
                        unitModel?.position?.longitude
                    )
                presenter.copyCoordinates(coordinate)

            }
            if (item.itemId == R.id.itemShareLocation) {
                presenter.shareLocation(longArrayOf(unitId))
            }
            if (item.itemId == R.id.itemNavigationApps) {
                presenter.openNavigateApp(unitModel?.position?.latitude, unitModel?.position?.longitude)
            }
            if (item.itemId == R.id.itemMakeReport) {
                presenter.navigateToReports(listOf(unitId, null))
            }
            true
        }
    }

    override fun showNavigationApps(latitude: Double, longitude: Double) {
        showNavigationAppsUi(activity as? MainActivity, latitude, longitude, 0)
    }

    /**
     * Removes only the speeding marker; the event marker is handled by the callers.
     */
    private fun removeSpeedingMarkerIfNeeded() {
        currentSpeedingEventMarker?.run {
            unitMapController.removeEventMarker(this)
            currentSpeedingEventMarker = null
        }
    }

    /**
     * Enters event mode and swaps the old event and speeding markers for a marker of this event.
     * Events whose type is -2 or lower get no marker. Centering waits 500 ms when the panel has
     * just been collapsed from fully opened, and 1 ms otherwise.
     */
    override fun showEventOnMap(event: UnitEvent) {
        historyMapMovedByGesture = false
        val isSlidePanelOpened = openSlidePanelIfNeeded()
        currentEvent = event
        showUnits = false
        currentEventMarker?.run {
            unitMapController.removeEventMarker(this)
            currentEventMarker = null
        }

        removeSpeedingMarkerIfNeeded()

        if (currentEvent!!.type > -2) {
            currentEventMarker = unitMapController.createEventMarker(currentEvent!!)
            currentEventMarker?.run {
                unitMapController.addEventMarker(this)

                val handler = Handler()
                handler.postDelayed(
                    {
                        unitMapController.centerOnEventMarker(this)
                    },
                    if (isSlidePanelOpened) 500 else 1
                )
            }
        }
    }

    /**
     * The panel state is checked before showEventOnMap runs for the parent trip, so the parent
     * always centers after 1 ms, while the speeding marker waits 500 ms when the panel was
     * collapsed here. A missing event or a type of -2 or lower leaves only the parent trip shown.
     */
    override fun showSpeedingEventOnMap(event: UnitEvent?, parentTrip: UnitEvent?) {
        historyMapMovedByGesture = false
        val isSlidePanelOpened = openSlidePanelIfNeeded()
        removeSpeedingMarkerIfNeeded()
        if (parentTrip != null) {
            showEventOnMap(parentTrip)
        }
        if (event != null && event.type > -2) {
            currentSpeedingEventMarker = unitMapController.createEventMarker(event)
            currentSpeedingEventMarker?.run {
                unitMapController.addEventMarker(this)

                val handler = Handler()
                handler.postDelayed(
                    {
                        unitMapController.centerOnEventMarker(this)
                    },
                    if (isSlidePanelOpened) 500 else 1
                )
            }
        }
    }

    /**
     * The speeding marker takes priority over the event marker when both are present.
     */
    private fun centerOnEvent() {
        if (currentSpeedingEventMarker != null) {
            unitMapController.centerOnEventMarker(currentSpeedingEventMarker!!)
        } else currentEventMarker?.let {
            unitMapController.centerOnEventMarker(it)
        }
    }

    private fun centerOnUnit() {
        if (isMapReady) {
            activeMarker?.let {
                unitMapController.centerOnUnitMarker(it, true)
            }
        }
    }

    /**
     * Only a fully opened panel is lowered, to Opened; the returned true makes callers delay their
     * centering.
     */
    private fun openSlidePanelIfNeeded(): Boolean {
        view ?: return false

        if (binding.slidingUpLayout.getState() == SlidingUpLayoutWithHeader.State.FullyOpened) {
            binding.slidingUpLayout.setInitialState(SlidingUpLayoutWithHeader.State.Opened)
            return true
        }
        return false
    }

    /**
     * Saves the tab and the panel state ordinal so selectTab can restore them, and removes the
     * event marker before the base class handles back.
     */
    override fun handleBack(): Boolean {
        view?.run { presenter.setUnitInfoTab(currentTab, binding.slidingUpLayout.getState().ordinal) }
        currentEventMarker?.run {
            unitMapController.removeEventMarker(this)
            currentEventMarker = null
        }
        return super.handleBack()
    }

    /**
     * Acts only while the view and resources exist. A cluster opens a sorted list of its units,
     * and a single unit marker switches the screen to that unit.
     */
    override fun onMarkerClick(data: Any?) {
        val target = view
        val resources = resources
        if (target != null && resources != null) {
            when (data) {
                is Cluster<*> -> {
                    val simpleClusterMembers = ArrayList<SimpleUnitModel>()
                    val cluster = data as Cluster<UnitMarker>
                    cluster.items.forEach { unitMarker ->
                        simpleClusterMembers.add(
                            SimpleUnitModel(
                                unitMarker.id,
                                unitMarker.name,
                                unitMarker.iconUrl
                            )
                        )
                    }

                    // Fits the map above the list: the view height minus the minimum visible map
                    // height, reduced to the rows actually needed. With a view of 2000, a minimum
                    // map height of 600, rows of 100 and 5 units: 1400 gives room for 14 rows, so
                    // the height becomes 1400 - 900 = 500, and the padding is the larger of 500
                    // and the panel height.
                    val cellHeight = resources.getDimension(R.dimen.default_list_item_height)
                    var viewHeight =
                        target.height - resources.getDimension(R.dimen.min_visible_map_height)
                            .toInt()
                    val cellsCount = viewHeight / cellHeight

                    if (cellsCount > cluster.items.size) {
                        viewHeight -= ((cellsCount - cluster.items.size) * cellHeight).toInt()
                    }

                    val bottomPadding =
                        if (binding.slidingUpPanel.height > viewHeight) binding.slidingUpPanel.height
                        else viewHeight

                    unitMapController.setMapPadding(0, 0, 0, bottomPadding)
                    unitMapController.centerOnUnitMarker(cluster.items[0], false)

                    // Sorted by name with the natural-order comparator, so "Car 2" comes before
                    // "Car 10".
                    val compareUnits =
                        compareBy<SimpleUnitModel, String>(NaturalOrderComparator()) { it.name }
                    val sortedClusterMembers = simpleClusterMembers.sortedWith(compareUnits)

                    // Pushed on this controller's own router, not the map router, with a fade in
                    // both directions.
                    router.pushController(
                        RouterTransaction.with(
                            ClusterController(
                                sortedClusterMembers.toTypedArray(),
                                this
                            )
                        )
                            .pushChangeHandler(FadeChangeHandler(false))
                            .popChangeHandler(FadeChangeHandler(true))
                    )
                }
                is UnitMarker -> {
                    changeUnit(data.id, data.name)
                }
            }
        }
    }

    /**
     * Called back from the cluster list: restores the padding to the panel height and switches
     * unit; a null id only restores the padding.
     */
    override fun unitSelected(unitId: Long?, unitName: String) {
        view ?: return
        val height = binding.slidingUpPanel.height
        unitMapController.setMapPadding(0, 0, 0, height)
        unitId?.run {
            changeUnit(this, unitName)
        }
    }

    /**
     * Updates args, the fields and the toolbar, and tells every page about the new unit.
     * update(true) then subscribes to notifications for the new id; the active marker changes only
     * with the next unit list.
     */
    private fun changeUnit(unitId: Long, unitName: String?) {
        args.putLong("UnitId", unitId)
        args.putString("UnitName", unitName)
        // The previous unit's model must not be drawn when the view is rebuilt
        args.putParcelable("unit", null)
        unit = null

        this.firstZoom = true
        this.unitId = unitId
        this.unitName = unitName
        binding.toolbar.title = unitName
        adapter?.pages?.values?.forEach { (it as UnitChangeable).changeUnit(unitId, unitName) }

        update(true)
    }

    /**
     * These values match the pager page positions.
     */
    companion object {
        const val TAB_INFO = 0
        const val TAB_HISTORY = 1
    }
}
