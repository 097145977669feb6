/*
 * Shows the monitoring list of units in a RecyclerView and passes user actions to a presenter,
 * which answers through the ContractView callbacks such as onUnitsLoaded, showProgressBar and
 * isSyncWithWeb. Loading starts in onNewViewStateInstance or onViewStateInstanceRestored, and
 * update(isActive) restarts or stops it as the screen gains or loses focus. onCreateView must run
 * before any callback that touches binding, unitsAdapter or swipeHelper. Two promo flags are set
 * by the presenter and used once units arrive. Swipe-to-delete is attached only while sync with
 * web is off.
 */
package com.jalberix.wialon.presentation.main.units

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerUnitsBinding
import com.jalberix.wialon.presentation.BaseViewStateController
import com.jalberix.wialon.presentation.ControllerEvent
import com.jalberix.wialon.presentation.ControllerEventListener
import com.jalberix.wialon.presentation.FilterableController
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.SearchHintReadyListener
import com.jalberix.wialon.presentation.commands.CommandsListController
import com.jalberix.wialon.presentation.main.PromoUnitCardListener
import com.jalberix.wialon.presentation.main.unitcard.configuration.UnitCardConfigurationController
import com.jalberix.wialon.presentation.main.visibility.ContentVisibilityController
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.OnItemClickListener
import com.jalberix.wialon.presentation.support.SwipeToDeleteCallback
import com.jalberix.wialon.presentation.support.common.showYesNoDialog
import com.jalberix.wialon.presentation.support.gone
import com.jalberix.wialon.presentation.support.promo.PromoForMonitoringListSwipe
import com.jalberix.wialon.presentation.support.setVisible
import com.jalberix.wialon.presentation.support.showNavigationApps
import com.jalberix.wialon.presentation.support.visible
import com.skydoves.balloon.Balloon
import java.util.Locale
import kotlin.math.min

/**
 * When updateSessionItems is true, the presenter is asked to update session items as it is
 * created.
 */
class UnitsListController(
    private val updateSessionItems: Boolean = false
) : BaseViewStateController<UnitsListContract.ContractView,
        UnitsListContract.Presenter,
        UnitsListState>(), UnitsListContract.ContractView,
    FilterableController {

    var controllerReadyListener: SearchHintReadyListener? = null
    lateinit var unitsAdapter: UnitsListAdapter
    var promoForScreen: Balloon? = null
    var promoForUnit: Balloon? = null
    /**
     * Guards against opening the unit info twice: set on a plain item click and cleared in update
     * while an activity is present.
     */
    var clickProcessing: Boolean = false
    /**
     * When false, showProgressBar ignores every call, so neither the progress bar nor the no-units
     * hint changes there.
     */
    var showProgress: Boolean = true
    private lateinit var binding: ControllerUnitsBinding

    /**
     * Set by showPromoForCustomizableUnitCard, cleared by any of the three promo card actions, and
     * read on each onUnitsLoaded.
     */
    private var showPromoForCustomizableUnitCard: Boolean = false
    /**
     * Set by showPromoForMonitoringListSwipe and consumed at most once in
     * showPromoForMonitoringListSwipeView.
     */
    private var showPromoForMonitoringListSwipe: Boolean = false
    /**
     * Last value given to isSyncWithWeb; while true the swipe promo is not shown.
     */
    private var syncWithWeb = false

    /**
     * Built for the view on screen; null without a view.
     */
    private val promoForMonitoringListSwipe
        get() = if (view != null) {
            // Each read creates a new promo object, bound to the activity's lifecycle scope; the
            // activity must be an AppCompatActivity.
            PromoForMonitoringListSwipe(
                parentScope = (activity as AppCompatActivity).lifecycleScope,
                rv = binding.unitsRecyclerView,
                targetId = R.id.unitRootView,
            )
        } else {
            null
        }

    override fun onViewStateInstanceRestored(instanceStateRetained: Boolean) {
        // Passes true only when the adapter holds no items, as after a monitoring-list update
        // event has cleared it.
        presenter.loadUnits(unitsAdapter.itemCount == 0)
        // The hint starts with a count of 0 until units are loaded.
        controllerReadyListener?.onSearchHintReady(getSearchHint(0))
    }

    private val controllerEventListener = object : ControllerEventListener {

        override fun onControllerEvent(controllerEvent: ControllerEvent) {
            when (controllerEvent) {
                is UnitCardConfigurationController.OnUpdateMonitoringList,
                ContentVisibilityController.OnUpdateMonitoringList -> {
                    // Either update event empties the adapter, so the next restore passes true to
                    // loadUnits.
                    unitsAdapter.clear()
                }
            }
        }
    }

    /**
     * Built with each view, so a swipe reaches the adapter on screen.
     */
    private var swipeHelper: ItemTouchHelper? = null

    override fun isVisible(visible: Boolean) {
        // The qualified super picks the ContractView implementation among the inherited ones.
        super<UnitsListContract.ContractView>.isVisible(visible)
    }

    override fun createPresenter(): UnitsListContract.Presenter {
        return component.unitsListPresenter().also {
            if (updateSessionItems) it.updateSessionItems()
        }
    }

    override fun createViewState(): UnitsListState = UnitsListState()

    override fun onNewViewStateInstance() {
        presenter.loadUnits()
        controllerReadyListener?.onSearchHintReady(getSearchHint(0))
    }

    /**
     * The adapter receives the presenter here, so rows can reach it only after the first load.
     */
    override fun onUnitsLoaded(units: List<UnitModel>) {
        setVisible(units.isEmpty(), binding.noUnitsHint)
        unitsAdapter.unitListPresenter = presenter
        unitsAdapter.showPromo(units.isNotEmpty() && showPromoForCustomizableUnitCard)
        unitsAdapter.update(units)
        binding.unitsRecyclerView.invalidate()
        // Only the first 15 units are kept in the view state: 40 units give subList(0, 15), 8
        // units keep all 8. The copy detaches the stored list from the view that subList returns.
        viewState?.setUnits(ArrayList(units.subList(0, min(units.size, 15))))
        // The hint now carries the full count, not the stored 15.
        controllerReadyListener?.onSearchHintReady(getSearchHint(units.size))
        showPromoForMonitoringListSwipeView(units.size)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        binding = ControllerUnitsBinding.inflate(inflater, container, false).apply {
            with(unitsRecyclerView) {
                unitsAdapter = UnitsListAdapter(
                    this,
                    object : OnItemClickListener<UnitModel> {
                        override fun onItemClick(item: UnitModel, v: View, position: Int) {
                            // The third argument is compared with menu item ids; any value
                            // matching none of them opens the unit info.
                            when (position) {
                                R.id.itemNavigationApps -> {
                                    presenter.openNavigateApp(
                                        item.position?.latitude,
                                        item.position?.longitude
                                    )
                                }
                                R.id.itemMakeReport -> {
                                    // The list passed holds the unit id followed by null.
                                    presenter.navigateToReports(listOf(item.id, null))
                                }
                                R.id.itemSendCommand -> {
                                    (activity as MainActivity).showFullScreen(
                                        CommandsListController(longArrayOf(item.id))
                                    )
                                }
                                R.id.itemEditUnit -> {
                                    presenter.showUnitEditScreen(item)
                                }
                                R.id.itemShareLocation -> {
                                    presenter.shareLocation(longArrayOf(item.id))
                                }
                                R.id.copyCoordinates -> {
                                    // Locale.US keeps a dot as decimal separator, so 53.9 and 27.5
                                    // format as "53.9000000, 27.5000000".
                                    val c =
                                        String.format(
                                            Locale.US,
                                            "%.7f, %.7f",
                                            item.position?.latitude,
                                            item.position?.longitude
                                        )
                                    presenter.copyCoordinates(c)
                                }
                                else -> {
                                    // Further taps are ignored until update resets
                                    // clickProcessing.
                                    if (!clickProcessing) {
                                        clickProcessing = true
                                        presenter.goToUnitInfo(item.id, item.name, item)
                                    }
                                }
                            }
                        }
                    },
                    object : PromoUnitCardListener {
                        override fun onGoToSettings() {
                            // All three promo actions clear the local flag; going to settings and
                            // got-it hide the promo, while close skips it.
                            showPromoForCustomizableUnitCard = false
                            presenter.hidePromoForCustomizableUnitCard()
                            presenter.configureUnitCard()
                        }

                        override fun onGotIt() {
                            showPromoForCustomizableUnitCard = false
                            presenter.hidePromoForCustomizableUnitCard()
                        }

                        override fun onClose() {
                            showPromoForCustomizableUnitCard = false
                            presenter.skipPromoForCustomizableUnitCard()
                        }
                    },
                    this@UnitsListController,
                )
                // Stable ids let the adapter keep row identity across updates.
                unitsAdapter.setHasStableIds(true)
                (itemAnimator as SimpleItemAnimator).run {
                    // Change animations are switched off, then the animator is removed entirely;
                    // the cast expects the default animator to be a SimpleItemAnimator.
                    supportsChangeAnimations = false
                }
                itemAnimator = null
                layoutManager = LinearLayoutManager(root.context)
                adapter = unitsAdapter
                // The helper is only created here; isSyncWithWeb attaches or detaches it.
                swipeHelper = ItemTouchHelper(
                    SwipeToDeleteCallback(
                        context = context,
                        swipeable = unitsAdapter,
                        backgroundResId = R.color.background_neutral,
                        deleteIcon = R.drawable.ic_delete_from_list,
                    )
                )
                setHasFixedSize(true)
                // Recycled views of type 0 are never dropped from the pool.
                recycledViewPool.setMaxRecycledViews(0, Integer.MAX_VALUE)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Any change of scroll state hides the keyboard.
                        hideKeyboard()
                    }
                })
            }
        }

        return binding.root
    }

    override fun showProgressBar(show: Boolean) {
        if (showProgress) {
            setVisible(show, binding.progressBar)
            // The no-units hint is hidden while loading is shown.
            if (show) binding.noUnitsHint.gone()
        }
    }

    override fun filter(query: String) {
        unitsAdapter.filter.filter(query)
        // Analytics are posted only when the query is exactly one character: typing "ab" posts
        // once at "a", and deleting back to "a" posts again.
        if (query.length == 1) presenter.postSearchAnalytics()
    }

    /**
     * update(true) resets the hint, reloads units and asks for the sync state; update(false) stops
     * updates.
     */
    override fun update(isActive: Boolean) {
        if (activity != null) {
            clickProcessing = false
        }
        if (isActive) {
            controllerReadyListener?.onSearchHintReady(getSearchHint(0))
            presenter.loadUnits(true)
            presenter.isSyncWithWeb()
        } else {
            presenter.stopUpdate()
        }
    }

    override fun getSearchHint(unitsSize: Int): String? {
        // Formats the string with unitsSize; the hint is null when there is no activity.
        val hint = activity?.resources?.getString(R.string.search_among_units)?.run {
            String.format(this, unitsSize)
        }

        // No count is shown in the hint when there are no units
        return if (unitsSize == 0) hint?.replace("0", "") else hint
    }

    override fun setSearchHintReadyListener(searchHintReadyListener: SearchHintReadyListener?) {
        controllerReadyListener = searchHintReadyListener
    }

    override fun newUnitsAvailable() {
        // Yes adds the new units through the presenter, no clears them.
        activity?.showYesNoDialog(
            title = "Add new units?",
            {
                presenter.addNewUnits()
            },
            {
                presenter.clearNewUnits()
            }
        )
    }

    override fun showPromoForMonitoringListSwipe() {
        if (view == null) return

        // The flag waits for the next onUnitsLoaded; the scroll disabler stays visible until that
        // call decides.
        showPromoForMonitoringListSwipe = true
        binding.scrollDisabler.visible()
    }

    private fun showPromoForMonitoringListSwipeView(unitsSize: Int) {
        if (view == null) return

        // With the flag set and sync off, 4 units show the promo while 3 hide it. The flag is
        // cleared and the presenter told before showing, so the promo appears at most once.
        if (showPromoForMonitoringListSwipe && unitsSize > 3 && !syncWithWeb) {
            binding.scrollDisabler.visible()
            presenter.hidePromoForMonitoringListSwipe()
            showPromoForMonitoringListSwipe = false
            promoForMonitoringListSwipe?.show {
                // The scroll disabler goes away when the promo's completion callback runs.
                binding.scrollDisabler.gone()
            }
        } else {
            // In every other case the list is left scrollable.
            binding.scrollDisabler.gone()
        }
    }

    override fun showPromoForCustomizableUnitCard() {
        // Takes effect on the next onUnitsLoaded.
        showPromoForCustomizableUnitCard = true
    }

    override fun isSyncWithWeb(syncWithWeb: Boolean) {
        // Without a view the value is dropped and syncWithWeb keeps its old value.
        if (view == null) return

        this.syncWithWeb = syncWithWeb

        if (syncWithWeb) {
            // Attaching to null detaches swipe-to-delete from the list.
            swipeHelper?.attachToRecyclerView(null)
        } else {
            swipeHelper?.attachToRecyclerView(binding.unitsRecyclerView)
        }
    }

    override fun getControllerEventListener(): ControllerEventListener {
        return controllerEventListener
    }

    override fun showNavigationApps(latitude: Double, longitude: Double) {
        showNavigationApps(activity as? MainActivity, latitude, longitude, 0)
    }

}
