/*
 * Shows one unit as a Compose card inside a grouped list and routes taps on it to the adapter's
 * listener. On construction the holder builds its own view component and injects a unit-card view
 * model and a unit-initialization interactor. Each bind initializes the unit by id and asks the
 * view model to load the card configuration and to fetch addresses and geofences for the unit's
 * position. It then sets the themed card as content. A tap forwards the unit with item id 0. A
 * long tap and the card's menu button both post an analytics event and open the same actions menu.
 */
package com.jalberix.wialon.presentation.main.groups

import androidx.compose.ui.platform.ComposeView
import com.jalberix.wialon.App
import com.jalberix.wialon.di.component.ViewComponent
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.interactor.UnitInitialization
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.main.unitcard.component.UnitCard
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.common.showUnitInfoActions
import com.jalberix.wialon.presentation.support.grouprecyclerview.ComposeChildViewHolder
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer

class ItemViewHolder(
    override val containerView: ComposeView,
    private val groupsPresenter: GroupsContract.Presenter,
    private val onClickListener: GroupsAdapter.OnClickListener
) : ComposeChildViewHolder<UnitModel>(containerView), LayoutContainer {

    /**
     * Built lazily on first access, which is the init block below, so each holder gets its own
     * view component from the application component reached through the view's context.
     */
    val component: ViewComponent by lazy {
        App[containerView.context].component.createViewComponent().build()
    }

    @Inject
    lateinit var unitCardViewModel: UnitCardViewModel

    @Inject
    lateinit var unitInitialization: UnitInitialization

    /**
     * Injection has to happen during construction, because bind reads the lateinit fields and
     * reading them unset would throw.
     */
    init {
        component.inject(this)
    }

    override fun bind(unit: UnitModel, position: Int) {
        unitInitialization(unit.id)
        unitCardViewModel.loadUnitCardConfiguration()
        unitCardViewModel.getAddresses(unit.id, unit.position)
        unitCardViewModel.getGeoFences(unit.id, unit.position)

        // setContent replaces any earlier composition, so a recycled holder shows only the newly
        // bound unit, with its ui state rebuilt from that unit.
        containerView.setContent {
            WialonTheme {
                UnitCard(
                    model = unitCardViewModel,
                    uiState = UnitCardUiState(unit),
                    onMenuClick = {
                        unitCardViewModel.postAnalytics(
                            AnalyticsEvent(
                                "unit_menu_open",
                                "type",
                                "button_list"
                            )
                        )
                        showMenu(unit)
                    }
                )
            }
        }

        // A plain tap passes 0 as the item id, while menu picks pass the chosen menu item's id.
        containerView.setOnClickListener {
            onClickListener.onItemClick(unit, 0)
        }

        containerView.setOnLongClickListener {
            unitCardViewModel.postAnalytics(
                AnalyticsEvent(
                    "unit_menu_open",
                    "type",
                    "longtap_list"
                )
            )
            showMenu(unit)
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }
    }

    fun showMenu(unit: UnitModel) {
        // Reports are offered only if the unit has report templates and the presenter says no
        // report is running. Position actions require a known position.
        containerView.showUnitInfoActions(
            hasCommands = unit.hasCommands,
            hasReports = unit.hasReportTemplates && !groupsPresenter.isReportExecuting(),
            hasPosition = unit.position != null
        ) { menuItem ->
            onClickListener.onItemClick(unit, menuItem.itemId)
            true
        }
    }
}
