/*
 * Shows unit groups in a list driven by a presenter and layers up to three one-time promos over
 * it. The presenter pushes data through onGroupsLoaded, which refreshes the adapter, the empty
 * hint and the search hint. It then tries the icons balloon and, unless that balloon is still
 * open, the swipe promo. The presenter's promo callbacks only set flags, which take effect at the
 * next onGroupsLoaded, so they must arrive before a load to show on it. The cached web-sync answer
 * decides whether swipe-to-delete is attached and also blocks the swipe promo, while adapter
 * clicks are routed to presenter actions or to full-screen controllers on MainActivity.
 */
package com.jalberix.wialon.presentation.main.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerGroupsBinding
import com.jalberix.wialon.di.component.groupsPresenter
import com.jalberix.wialon.presentation.BaseViewStateController
import com.jalberix.wialon.presentation.ControllerEvent
import com.jalberix.wialon.presentation.ControllerEventListener
import com.jalberix.wialon.presentation.FilterableController
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.SearchHintReadyListener
import com.jalberix.wialon.presentation.commands.CommandsListController
import com.jalberix.wialon.presentation.main.PromoUnitCardListener
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationController
import com.jalberix.wialon.presentation.main.units.UnitController
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.SwipeToDeleteCallback
import com.jalberix.wialon.presentation.support.gone
import com.jalberix.wialon.presentation.support.setVisible
import com.jalberix.wialon.presentation.support.showNavigationApps
import com.jalberix.wialon.presentation.support.visible
import com.jalberix.wialon.presentation.support.promo.PromoForMonitoringListSwipe
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.overlay.BalloonOverlayEmpty
import com.skydoves.balloon.showAlignBottom
import java.util.Locale

/**
 * Serves as both the groups view and a filterable search target, with its presenter and restorable
 * state built by createPresenter and createViewState.
 */
class GroupsController :
    BaseViewStateController<GroupsContract.ContractView, GroupsContract.Presenter, GroupsState>(),
    GroupsContract.ContractView,
    FilterableController {

    private lateinit var binding: ControllerGroupsBinding

    /**
     * Receives the search hint after each load and stays null until setSearchHintReadyListener is
     * called.
     */
    var controllerReadyListener: SearchHintReadyListener? = null
    /**
     * Blocks a second unit screen from opening on repeated taps; it is set on a plain item click
     * and cleared in update once an activity is attached.
     */
    var clickProcessing = false
    private var showPromoForIcons = false
    /**
     * When false, showProgressBar ignores every call, leaving the bar and empty hint as they are.
     */
    var showProgress = true
    private var showPromoForMonitoringListSwipe = false
    /**
     * True from showPromoForIcons until that balloon's close button is pressed; while true, loads
     * skip the swipe promo so the two overlays never stack.
     */
    private var promoForEditIconsShown = false
    private var showPromoForCustomizableUnitCard = false
    /**
     * Cached from isSyncWithWeb; when true the swipe promo is never shown and swiping is detached.
     */
    private var syncWithWeb = false

    override fun createPresenter(): GroupsPresenter = component.groupsPresenter()

    override fun createViewState(): GroupsState = GroupsState()

    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        // Passes true only when the adapter holds no items, as after the view is recreated empty.
        presenter.loadGroupsItems(groupsAdapter.itemCount == 0)
    }

    override fun onNewViewStateInstance() {
        presenter.loadGroupsItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        binding = ControllerGroupsBinding.inflate(inflater, container, false)
        binding.recyclerView.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            adapter = groupsAdapter
            // No limit on recycled view holders of view type 0
            recycledViewPool.setMaxRecycledViews(0, Int.MAX_VALUE)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any scroll state change, including the start of a drag, hides the keyboard.
                    hideKeyboard()
                }
            })
        }
        return binding.root
    }

    override fun onGroupsLoaded(groupsItems: List<GroupModel>) {
        // The empty hint is visible only when the list has no groups.
        setVisible(groupsItems.isEmpty(), binding.noGroupsHint)

        // The presenter is handed to the adapter on every load, so rows always call the current
        // one.
        groupsAdapter.groupsPresenter = presenter
        // The unit card promo row appears only while its flag is pending and there is at least one
        // group.
        groupsAdapter.showPromo(showPromoForCustomizableUnitCard && groupsItems.isNotEmpty())
        groupsAdapter.setData(groupsItems)
        binding.recyclerView.invalidate()
        controllerReadyListener?.onSearchHintReady(getSearchHint(0))
        showPromoForIconsView()
        // For example, four groups pass the more-than-three check inside
        // showPromoForMonitoringListSwipeView, while three do not.
        if (!promoForEditIconsShown) showPromoForMonitoringListSwipeView(groupsItems.size)
    }

    override fun showProgressBar(show: Boolean) {
        if (showProgress) {
            setVisible(show, binding.progressBar)
            // Showing progress hides the empty hint so both are never visible together.
            if (show) binding.noGroupsHint.gone()
        }
    }

    override fun showNavigationApps(latitude: Double, longitude: Double) {
        // Passes null when the activity is not a MainActivity.
        showNavigationApps(activity as? MainActivity, latitude, longitude, 0)
    }

    override fun update(isActive: Boolean) {
        activity?.let { clickProcessing = false }
        if (isActive) {
            // On becoming active it reloads and asks again for the sync state, whose answer comes
            // back through isSyncWithWeb.
            presenter.loadGroupsItems(true)
            presenter.isSyncWithWeb()
        }
    }

    override fun filter(query: String) {
        // Filtering is delegated to the adapter's Filter.
        groupsAdapter.filter.filter(query)
        // Analytics fire once per search, on its first character: typing "ab" posts on "a" only,
        // and deleting back to one character posts again.
        if (query.length == 1) presenter.postSearchAnalytics()
    }

    /**
     * The count is ignored; the hint is always the same string.
     */
    override fun getSearchHint(count: Int): String? = activity?.getString(R.string.search_among_groups)

    override fun setSearchHintReadyListener(listener: SearchHintReadyListener?) {
        controllerReadyListener = listener
    }

    /**
     * Only sets flags; the balloon appears at the next onGroupsLoaded.
     */
    override fun showPromoForIcons() {
        showPromoForIcons = true
        promoForEditIconsShown = true
    }

    private fun showPromoForIconsView() {
        val context = activity
        val rootView = view
        // Needs an activity, a view and the pending flag; the flag is cleared at once so later
        // loads never add a second balloon.
        if (context != null && rootView != null && showPromoForIcons) {
            showPromoForIcons = false
            val inflater = LayoutInflater.from(context)
            val promoLayout = inflater.inflate(R.layout.layout_promo, null)
            // Full-width, arrowless and with an overlay that ignores outside touches, so only the
            // close button dismisses it.
            val balloon = Balloon.Builder(context)
                .setLayout(promoLayout)
                .setWidthRatio(1.0f)
                .setMarginLeft(context.resources.getDimension(R.dimen.margin_small).toInt())
                .setMarginRight(context.resources.getDimension(R.dimen.margin_small).toInt())
                .setHeight(BalloonSizeSpec.WRAP)
                .setIsVisibleArrow(false)
                .setIsVisibleOverlay(true)
                .setOverlayColor(ContextCompat.getColor(context, R.color.overlay_default_dark))
                .setOverlayShape(BalloonOverlayEmpty)
                .setDismissWhenTouchOutside(false)
                .setDismissWhenOverlayClicked(false)
                .build()
            // Closing reports to the presenter and then offers the swipe promo that was held back
            // while this balloon was up.
            ViewCompat.requireViewById<ImageView>(promoLayout, R.id.close).setOnClickListener {
                presenter.hidePromoForIcons()
                balloon.dismiss()
                showPromoForMonitoringListSwipeView(groupsAdapter.itemCount)
                promoForEditIconsShown = false
            }
            ViewCompat.requireViewById<TextView>(promoLayout, R.id.message).text = "${getString(R.string.promo_icons_on_main)}\n"
            binding.controller.showAlignBottom(balloon)
        }
    }

    override fun showPromoForMonitoringListSwipe() {
        // Without a view the request is dropped and the flag stays unset.
        if (view == null) return

        showPromoForMonitoringListSwipe = true
        // The scroll disabler appears now, before the promo itself shows at the next load.
        binding.scrollDisabler.visible()
    }

    private fun showPromoForMonitoringListSwipeView(itemCount: Int) {
        if (view == null) return

        // For example, with three groups the else branch runs: the disabler is hidden and the flag
        // stays pending for a later load.
        if (showPromoForMonitoringListSwipe && itemCount > 3 && !syncWithWeb) {
            binding.scrollDisabler.visible()
            // The presenter is told and the flag cleared before showing, so the promo runs once.
            presenter.hidePromoForMonitoringListSwipe()
            showPromoForMonitoringListSwipe = false
            // The getter builds a new promo on each access, or null with no view; the disabler is
            // hidden when the show callback runs.
            promoForMonitoringListSwipe?.show {
                binding.scrollDisabler.gone()
            }
        } else {
            binding.scrollDisabler.gone()
        }
    }

    override fun showPromoForCustomizableUnitCard() {
        showPromoForCustomizableUnitCard = true
    }

    override fun isSyncWithWeb(syncWithWeb: Boolean) {
        // Ignored without a view, so the cached sync state is left unchanged.
        if (view == null) return

        this.syncWithWeb = syncWithWeb
        if (syncWithWeb) {
            // Passing null detaches swiping; swipeHelper itself is null if the activity was
            // missing on its first use.
            swipeHelper?.attachToRecyclerView(null)
        } else {
            swipeHelper?.attachToRecyclerView(binding.recyclerView)
        }
    }

    override fun getControllerEventListener(): ControllerEventListener? = controllerEventListener

    /**
     * Built when the controller is constructed and kept across views.
     */
    private val groupsAdapter = GroupsAdapter(object : GroupsAdapter.OnClickListener {
        override fun onItemClick(item: UnitModel, id: Int) {
            when (id) {
                R.id.itemEditUnit -> presenter.showUnitEditScreen(item)
                // Latitude and longitude pass on as null when the unit has no position.
                R.id.itemNavigationApps -> presenter.openNavigateApp(item.position?.latitude, item.position?.longitude)
                R.id.copyCoordinates -> {
                    // Locale.US forces a dot separator with seven decimals, e.g. "55.1234567,
                    // 37.7654321".
                    val coordinatesString = String.format(Locale.US, "%.7f, %.7f", item.position?.latitude, item.position?.longitude)
                    presenter.copyCoordinates(coordinatesString)
                }
                R.id.itemSendCommand -> (activity as MainActivity).showFullScreen(CommandsListController(longArrayOf(item.id)))
                R.id.itemShareLocation -> presenter.shareLocation(longArrayOf(item.id))
                R.id.itemMakeReport -> presenter.navigateToReports(item.id, null)
                else -> {
                    // Any other id opens the unit screen, unless one is already opening.
                    if (clickProcessing) return
                    clickProcessing = true
                    (activity as MainActivity).showFullScreen(UnitController(item.id, item.name, item))
                }
            }
        }

        override fun onMenuItemClick(item: MenuItem, unitsIds: List<Long>, groupId: Long?) {
            // Group menu actions apply to all listed units; the report uses the group id rather
            // than a unit id.
            if (item.itemId == R.id.itemSendCommand) (activity as MainActivity).showFullScreen(CommandsListController(unitsIds.toLongArray()))
            if (item.itemId == R.id.itemShareLocation) presenter.shareLocation(unitsIds.toLongArray())
            if (item.itemId == R.id.itemMakeReport) presenter.navigateToReports(null, groupId)
        }
    }, object : PromoUnitCardListener {
        override fun onGoToSettings() {
            showPromoForCustomizableUnitCard = false
            presenter.hidePromoForCustomizableUnitCard()
            presenter.configureUnitCard()
        }

        // Settings and got-it call hidePromo, while close below calls skipPromo instead.
        override fun onGotIt() {
            showPromoForCustomizableUnitCard = false
            presenter.hidePromoForCustomizableUnitCard()
        }

        override fun onClose() {
            showPromoForCustomizableUnitCard = false
            presenter.skipPromoForCustomizableUnitCard()
        }
    }).apply {
        // Stable ids let the RecyclerView match rows across setData calls.
        setHasStableIds(true)
    }

    /**
     * Built for the view on screen; null without a view.
     */
    private val promoForMonitoringListSwipe
        get() = view?.run {
            val recyclerView = binding.recyclerView
            // Assumes the hosting activity is an AppCompatActivity.
            val lifecycleScope = (getActivity() as AppCompatActivity).lifecycleScope

            PromoForMonitoringListSwipe(lifecycleScope, recyclerView, R.id.layout)
        }

    /**
     * Being lazy, a null result from a first access without an activity is kept for good.
     */
    private val swipeHelper by lazy {
        activity?.let {
            ItemTouchHelper(
                SwipeToDeleteCallback(
                    context = it,
                    swipeable = groupsAdapter,
                    backgroundResId = R.color.background_neutral,
                    deleteIcon = R.drawable.ic_delete_from_list
                )
            )
        }
    }

    /**
     * Returned by getControllerEventListener; a monitoring-list update redraws every row.
     */
    private val controllerEventListener = object : ControllerEventListener {
        override fun onControllerEvent(controllerEvent: ControllerEvent) {
            when (controllerEvent) {
                is UnitCardConfigurationController.OnUpdateMonitoringList -> groupsAdapter.notifyDataSetChanged()
            }
        }
    }
}
