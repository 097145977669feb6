/*
 * Feeds a RecyclerView of unit cards, each drawn with Compose, with an optional promo card at
 * position 0. New lists go through update: it reruns the name filter when a query is active, and
 * otherwise diffs against the rows on screen. Both the filter and the diff path put a placeholder
 * unit first while the promo flag is set, so row positions match getItemViewType. The paths share
 * the full list, the shown list, the last query and the promo flag, so showPromo must be called
 * before update for the change to reach the rows.
 */
package com.jalberix.wialon.presentation.main.units

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.PromoCustomizableUnitCardBinding
import com.jalberix.wialon.di.component.ViewComponent
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.interactor.AnalyticsPostEvent
import com.jalberix.wialon.domain.interactor.UnitInitialization
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.main.PromoUnitCardListener
import com.jalberix.wialon.presentation.main.PromoViewHolder
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCard
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.OnItemClickListener
import com.jalberix.wialon.presentation.support.Swipeable
import com.jalberix.wialon.presentation.support.common.showUnitInfoActions
import javax.inject.Inject

class UnitsListAdapter(
    private val view: RecyclerView,
    private val onItemClickListener: OnItemClickListener<UnitModel>,
    private val promoUnitCardListener: PromoUnitCardListener,
    private val controller: UnitsListController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, Swipeable {

    /**
     * Built from the application component through the view's context; init forces it, so the
     * injected fields are set before any row binds.
     */
    val component: ViewComponent by lazy {
        App.get(view.context).component.createViewComponent().build()
    }
    /**
     * Full list from the last update; filtering and diffing both start from it.
     */
    private var units = emptyList<UnitModel>()

    @Inject
    lateinit var unitCardViewModel: UnitCardViewModel

    @Inject
    lateinit var unitInitialization: UnitInitialization

    @Inject
    lateinit var analyticsPostEvent: AnalyticsPostEvent

    /**
     * Must be assigned before any menu opens, since showMenu reads it and lateinit throws
     * otherwise.
     */
    lateinit var unitListPresenter: UnitsListContract.Presenter
    var isReportExecuting = false
    private var isShowPromo = false
    /**
     * Rows actually exposed; with the promo on, index 0 is a placeholder from mockEmptyUnitModel
     * and every unit sits one index later.
     */
    private var shownUnits = emptyList<UnitModel>()
    /**
     * Last query; null or empty means update diffs instead of filtering.
     */
    private var filteringChars: CharSequence? = null
    /**
     * Set only when a new query differs from the previous one, so a refilter triggered by update
     * with the same query keeps the scroll position.
     */
    private var isFilterChanged = false

    init {
        component.inject(this)
    }

    override fun getFilter(): Filter {
        return filter
    }

    private val filter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            if (filteringChars != charSequence) {
                isFilterChanged = true
            }
            filteringChars = charSequence
            val filterResults = FilterResults()
            if (charSequence.isNullOrEmpty()) {
                filterResults.values = units
                filterResults.count = units.size
            } else {
                val newUnits = ArrayList<UnitModel>()

                for (unit in units) {
                    // Case-insensitive substring match on the name, e.g. query "tr" keeps "Truck
                    // 7" and "BIG TRAILER" but not "Van".
                    if (unit.name.lowercase().contains(charSequence.toString().lowercase())) {
                        newUnits.add(unit)
                    }
                }

                filterResults.values = newUnits
                filterResults.count = newUnits.size
            }

            return filterResults
        }

        // Android's Filter delivers this on the main thread; the whole list is reset here, so
        // filtered updates are not animated.
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            shownUnits = if (isShowPromo) {
                mutableListOf(UnitModel.mockEmptyUnitModel()).apply {
                    // performFiltering always stores a List<UnitModel>, either the full list or
                    // the matches.
                    addAll(filterResults.values as List<UnitModel>)
                }
            } else {
                filterResults.values as List<UnitModel>
            }

            notifyDataSetChanged()

            if (isFilterChanged) {
                isFilterChanged = false
                view.scrollToPosition(0)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            PROMO_VIEW_TYPE -> {
                val promoBinding = PromoCustomizableUnitCardBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                // Wraps the outer listener so any promo action also hides the card.
                PromoViewHolder(promoBinding, object : PromoUnitCardListener {
                    override fun onGoToSettings() {
                        promoUnitCardListener.onGoToSettings()
                        // Hiding the promo before updating lets the list be built without the
                        // placeholder, so position 0 goes and every unit moves up by one; an
                        // active query still filters it.
                        showPromo(false)
                        update(units)
                    }

                    override fun onGotIt() {
                        promoUnitCardListener.onGotIt()
                        showPromo(false)
                        update(units)
                    }

                    override fun onClose() {
                        promoUnitCardListener.onClose()
                        showPromo(false)
                        update(units)
                    }
                })
            }
            // The id marks unit rows for the swipe coach mark
            else -> ComposeViewHolder(ComposeView(viewGroup.context).apply { id = R.id.unitRootView })
        }
    }

    fun showPromo(isShowPromo: Boolean) {
        this.isShowPromo = isShowPromo
    }

    /**
     * Other rows get the default type, which onCreateViewHolder's else branch turns into a Compose
     * row.
     */
    override fun getItemViewType(flatPosition: Int): Int {
        return if (isShowPromo && flatPosition == 0) {
            PROMO_VIEW_TYPE
        } else {
            super.getItemViewType(flatPosition)
        }
    }

    /**
     * The promo holder is not a ComposeViewHolder, so the cast skips it and the placeholder unit
     * at index 0 is never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ComposeViewHolder)?.bind(shownUnits[position])
    }

    override fun getItemId(position: Int): Long {
        return shownUnits[position].id
    }

    override fun getItemCount(): Int {
        return shownUnits.size
    }

    override fun swipe(position: Int) {
        // The position is one of the shown (filtered) rows; the unit is removed from all units by id.
        val unit = shownUnits[position]
        // For example, with shown rows [promo, A, B], swiping position 2 removes B from the full
        // list, and update rebuilds the rows, refiltering if a query is active.
        update(units.filter { it.id != unit.id })
        controller.presenter.deleteFromMonitoringList(unit.id)
    }

    /**
     * With a query, filtering runs asynchronously and publishResults resets every row; without
     * one, the diff path dispatches fine-grained changes.
     */
    fun update(units: List<UnitModel>) {
        this.units = units

        if (!filteringChars.isNullOrEmpty()) {
            filter.filter(filteringChars)
        } else {
            updateWithDiff(units)
        }
    }

    /**
     * Leaves the query and the promo flag as they are, so the next update still applies them.
     */
    fun clear() {
        units = emptyList()
        shownUnits = emptyList()
        notifyDataSetChanged()
    }

    private fun updateWithDiff(items: List<UnitModel>) {
        if (isShowPromo) {
            val newList = mutableListOf(UnitModel.mockEmptyUnitModel()).apply { addAll(items) }
            // With nothing shown yet, a plain reset is used instead of a diff.
            if (shownUnits.isNotEmpty()) {
                // shownUnits is swapped before dispatch so the adapter callbacks fired by
                // dispatchUpdatesTo read the new list.
                val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(UnitDiffUtilCallback(view.context, shownUnits, newList))
                shownUnits = newList
                result.dispatchUpdatesTo(this)
            } else {
                shownUnits = newList
                notifyDataSetChanged()
            }
        } else {
            if (shownUnits.isNotEmpty()) {
                val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(UnitDiffUtilCallback(view.context, shownUnits, units))
                shownUnits = units
                result.dispatchUpdatesTo(this)
            } else {
                shownUnits = units
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Every row shares the one injected UnitCardViewModel.
     */
    inner class ComposeViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView) {

        fun bind(unit: UnitModel) {

            // Each bind asks for initialization, configuration, addresses and geofences again for
            // this unit, including when a recycled row is rebound.
            unitInitialization.invoke(unit.id)
            unitCardViewModel.loadUnitCardConfiguration()
            unitCardViewModel.getAddresses(unit.id, unit.position)
            unitCardViewModel.getGeoFences(unit.id, unit.position)

            composeView.setContent {
                WialonTheme {
                    UnitCard(
                        model = unitCardViewModel,
                        uiState = UnitCardUiState(unit = unit),
                        onMenuClick = {
                            unitCardViewModel.postAnalytics(AnalyticsEvent("unit_menu_open", "type", "button_list"))
                            showMenu(composeView, unit)
                        }
                    )
                }
            }

            // A plain tap passes 0 as the item id, while menu picks pass the chosen menu item's
            // id.
            composeView.setOnClickListener { onItemClickListener.onItemClick(unit, it, 0) }

            composeView.setOnLongClickListener {
                unitCardViewModel.postAnalytics(AnalyticsEvent("unit_menu_open", "type", "longtap_list"))
                showMenu(composeView, unit)
                // Returning true consumes the long press, so it does not also fire the click.
                true
            }
        }

        /**
         * Reports are offered only when the unit has templates and the presenter says no report is
         * running; the position action needs a non-null position.
         */
        fun showMenu(view: View, unit: UnitModel) {
            view.showUnitInfoActions(
                hasCommands = unit.hasCommands,
                hasReports = unit.hasReportTemplates && !unitListPresenter.isReportExecuting(),
                hasPosition = unit.position != null
            ) { item ->
                onItemClickListener.onItemClick(unit, view, item.itemId)
                true
            }
        }
    }

    companion object {
        /**
         * Only needs to differ from the default view type 0 returned for unit rows.
         */
        private const val PROMO_VIEW_TYPE = 42
    }
}
