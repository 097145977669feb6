/*
 * Hosts the monitoring screen as a Conductor controller that is also its presenter's view. Tab
 * choices, search text and menu items become presenter calls or change the list shown in a child
 * router over contentContainer. That list is the router's root, tagged with its tab index. The
 * presenter remembers the chosen tab and sends it back through setMonitoringTab, while attach and
 * detach turn the shown list's live updates on and off.
 */
package com.jalberix.wialon.presentation.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.widget.doAfterTextChanged
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.material.tabs.TabLayout
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerMainContentBinding
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.FilterableController
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.SearchHintReadyListener
import com.jalberix.wialon.presentation.main.groups.GroupsController
import com.jalberix.wialon.presentation.main.units.UnitsListController

/**
 * The monitoring screen: the Units and Groups tabs show their list in contentContainer, the
 * search field filters the shown list, the menu edits the monitoring list or the unit card.
 */
class MainContentController : Controller(), MainContentContract.ContractView, SearchHintReadyListener {

    private lateinit var binding: ControllerMainContentBinding
    private lateinit var childRouter: Router

    /**
     * Taken from the activity's component on first use, in onCreateView, and it requires the host
     * activity to be MainActivity.
     */
    private val presenter: MainContentContract.Presenter by lazy {
        (activity as MainActivity).component.mainContentPresenter
    }

    /**
     * The list in contentContainer, once its view exists.
     */
    private val shownList: Controller?
        get() = childRouter.backstack.lastOrNull()?.controller?.takeIf { it.view != null }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = ControllerMainContentBinding.inflate(inflater, container, false)
        childRouter = getChildRouter(binding.contentContainer)
        // The listener must be registered before getMonitoringTab runs, because setMonitoringTab
        // reaches showTab for a newly selected tab only through it.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                presenter.setMonitoringTab(tab.position)
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Each text change filters whichever list is shown, and text typed before a list has a
        // view is ignored.
        binding.searchView.doAfterTextChanged { (shownList as? FilterableController)?.filter(it.toString()) }
        binding.showMonitoringMenu.setOnClickListener { showMonitoringMenu(it) }
        // Attaching first lets the presenter call setMonitoringTab back during getMonitoringTab.
        presenter.attachView(this)
        // The remembered tab arrives in setMonitoringTab
        presenter.getMonitoringTab()
        return binding.root
    }

    override fun onAttach(view: View) {
        presenter.trackScreen()
        (shownList as? BaseMvpView)?.update(true)
    }

    override fun onDetach(view: View) {
        // Leaving the screen stops the live updates of the shown list
        presenter.stopUpdate()
        (shownList as? BaseMvpView)?.update(false)
    }

    override fun onDestroyView(view: View) {
        presenter.detachView()
    }

    override fun onDestroy() {
        presenter.destroy()
    }

    override fun setMonitoringTab(index: Int) {
        // Calling select() on the tab already selected fires only onTabReselected, so that case
        // shows the list directly. On a new view with tab 0 selected, index 0 calls showTab(0),
        // while index 1 selects tab 1, whose listener stores 1 and shows the Groups list. An index
        // with no tab does nothing.
        if (binding.tabLayout.selectedTabPosition == index) showTab(index)
        else binding.tabLayout.getTabAt(index)?.select()
    }

    /**
     * Puts the tab's list into contentContainer unless it is there already; a new list starts
     * with an empty search.
     */
    private fun showTab(index: Int) {
        val tag = index.toString()
        // The root of the child router holds the list shown now, and its tag is its tab index as
        // text, such as "0".
        val current = childRouter.backstack.firstOrNull()
        val list = when {
            current?.tag() == tag -> current.controller
            index == 0 -> UnitsListController(updateSessionItems = true)
            else -> GroupsController()
        }
        (list as FilterableController).setSearchHintReadyListener(this)
        if (list !== current?.controller) {
            // Clearing before setRoot makes the text watcher filter the outgoing list with an
            // empty query, and the new list starts unfiltered.
            binding.searchView.text?.clear()
            childRouter.setRoot(RouterTransaction.with(list).tag(tag))
        }
    }

    override fun onSearchHintReady(hint: String?) {
        binding.searchView.hint = hint
    }

    private fun showMonitoringMenu(anchor: View) = PopupMenu(anchor.context, anchor).run {
        inflate(R.menu.monitoring_menu)
        setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // The flag is true when the Units tab, at position 0, is selected.
                R.id.editMonitoringList -> presenter.changeVisibility(binding.tabLayout.selectedTabPosition == 0)
                R.id.configureUnitCard -> presenter.configureUnitCard()
            }
            // Returning true marks every item click as handled.
            true
        }
        show()
    }
}
