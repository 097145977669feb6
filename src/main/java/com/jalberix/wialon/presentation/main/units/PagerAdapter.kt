/*
 * Feeds a ViewPager with the unit screen's two pages, each the root of a child router of the host
 * controller, keyed by position. It keeps the live pages by position along with the current
 * position, so only the current page has updates on. updateCurrent moves the updates, stopUpdate
 * turns them all off, and a page created later starts them only if it is current.
 */
package com.jalberix.wialon.presentation.main.units

import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.main.units.history.UnitHistoryController

/**
 * The unit screen's pages, Info and History, each in a child router of the screen. Only the
 * current page gets updates.
 */
class PagerAdapter(private val host: UnitController) : androidx.viewpager.widget.PagerAdapter() {

    val pages = mutableMapOf<Int, Controller>()

    /**
     * The value -1 matches no position, so no page is updating.
     */
    private var current = -1

    override fun getCount() = 2

    override fun getPageTitle(position: Int): CharSequence? = host.resources?.getString(
        if (position == UnitController.TAB_INFO) R.string.details_tab_info else R.string.details_tab_history
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The tag "page0" or "page1" gives each position its own child router, and a router that
        // already has a root keeps it instead of getting a new controller.
        val router = host.getChildRouter(container, "page$position")
        if (!router.hasRootController()) {
            val unitId = host.args.getLong("UnitId")
            val unitName = host.args.getString("UnitName")
            router.setRoot(RouterTransaction.with(
                if (position == UnitController.TAB_INFO) UnitInfoController(unitId, unitName)
                else UnitHistoryController(unitId, unitName)
            ))
        }
        val page = router.backstack.first().controller
        pages[position] = page
        // A page created after updateCurrent chose its position starts updating here.
        if (position == current) (page as BaseMvpView).update(true)
        // The router is the page's key object, and isViewFromObject matches it by its controllers'
        // views.
        return router
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        pages.remove(position)?.let { (it as BaseMvpView).update(false) }
        host.removeChildRouter(item as Router)
    }

    override fun isViewFromObject(view: View, item: Any) =
        (item as Router).backstack.any { it.controller.view == view }

    fun updateCurrent(position: Int) {
        current = position
        // With pages 0 and 1 live, updateCurrent(1) calls update(false) on page 0 and update(true)
        // on page 1.
        pages.forEach { (index, page) -> (page as BaseMvpView).update(index == position) }
    }

    fun stopUpdate() {
        current = -1
        pages.values.forEach { (it as BaseMvpView).update(false) }
    }
}
