/*
 * Shows monitoring groups as expandable rows, with their units as Compose child rows, on top of
 * ComposeGroupRecyclerAdapter. New data comes in through setData, which stores the full list in
 * items. It then either passes that list straight on or re-runs the name filter when a query is
 * active. Both paths end in update, which puts a placeholder group first while the promo card is
 * shown. All view holders share groupsPresenter, and swiping a row removes its group from the
 * local list before the presenter is told.
 */
package com.jalberix.wialon.presentation.main.groups

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.databinding.ItemGroupBinding
import com.jalberix.wialon.databinding.PromoCustomizableUnitCardBinding
import com.jalberix.wialon.presentation.main.PromoUnitCardListener
import com.jalberix.wialon.presentation.main.PromoViewHolder
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.Swipeable
import com.jalberix.wialon.presentation.support.grouprecyclerview.ComposeGroupRecyclerAdapter

/**
 * Acts as the Filterable behind group search and as the Swipeable that removes a group from the
 * monitoring list.
 */
class GroupsAdapter(
    private val onClickListener: OnClickListener,
    private val promoUnitCardListener: PromoUnitCardListener
) : ComposeGroupRecyclerAdapter<GroupModel, UnitModel, GroupViewHolder, ItemViewHolder>(), Filterable, Swipeable {

    /**
     * Passed to both group and unit view holders; onMenuItemClick gets the unit ids an action
     * applies to and a nullable group id.
     */
    interface OnClickListener {
        fun onItemClick(item: UnitModel, id: Int)
        fun onMenuItemClick(item: MenuItem, unitsIds: List<Long>, groupId: Long?)
    }

    companion object {
        /**
         * Returned by getParentViewType for the first parent row while the promo is shown, and
         * matched in onCreateViewHolder to build a PromoViewHolder.
         */
        private const val LAYOUT_PROMO_CARD = 42
    }

    /**
     * List most recently passed to update: either all of items or the groups matching the query.
     */
    private var filteredItems: List<GroupModel> = emptyList()
    /**
     * Query most recently seen by performFiltering, kept so setData can apply it again to fresh
     * data.
     */
    private var filteringChars: CharSequence? = null
    private var isShowPromo: Boolean = false

    /**
     * Must be assigned before the first view holder is created, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupsPresenter: GroupsContract.Presenter

    /**
     * Unfiltered groups without the promo placeholder; filtering, swipe removal and promo
     * dismissal all rebuild the list from here.
     */
    private var items: List<GroupModel> = emptyList()

    private val filter = object : Filter() {

        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            filteringChars = charSequence
            val results = FilterResults()
            // A null or empty query keeps every group.
            if (charSequence == null || charSequence.isEmpty()) {
                results.values = items
                results.count = items.size
            } else {
                val filtered = mutableListOf<GroupModel>()
                // Case-insensitive substring match on the group name, in the original order; for
                // example "tru" keeps "Trucks" and "Big truck fleet" but drops "Vans".
                items.forEach { item ->
                    if (item.name.lowercase().contains(
                            charSequence.toString().lowercase()
                        )
                    ) {
                        filtered.add(item)
                    }
                }
                results.values = filtered
                results.count = filtered.size
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(
            charSequence: CharSequence,
            filterResults: FilterResults
        ) {
            when (filterResults.values) {
                is List<*> -> {
                    val listItems = filterResults.values as List<*>
                    // A result is accepted only when the list is non-empty and its first element
                    // is a GroupModel, so a search with no matches leaves filteredItems empty.
                    when (listItems.isNotEmpty() && listItems[0] is GroupModel) {
                        true -> {
                            filteredItems = filterResults.values as List<GroupModel>
                            update(filteredItems)
                        }
                        else -> filteredItems = emptyList()
                    }
                }
                else -> filteredItems = emptyList()
            }
            // Passes the final list through update, so the promo placeholder is added again after
            // filtering.
            update(filteredItems)
        }
    }

    override fun getFilter() = filter

    override fun getItemId(position: Int): Long {
        val itemAtPos = super.allItemsList
            .get(
                position
            )
        // Parent and root rows give the group id; any other row gives the id of its child unit.
        return when (itemAtPos.isParent or itemAtPos.isRoot) {
            true -> itemAtPos.parent!!.id
            false -> itemAtPos.child!!.id
        }
    }

    override fun setData(items: List<GroupModel>, isSaveExpandedStates: Boolean) {
        this.items = items
        // With an active query, the new data goes through the filter, and publishResults delivers
        // it to update.
        when (filteringChars.isNullOrEmpty()) {
            true -> {
                this.filteredItems = items
                update(items, isSaveExpandedStates)
            }
            else -> filter.filter(filteringChars)
        }
    }

    private fun update(items: List<GroupModel>, isSaveExpandedStates: Boolean = true) {
        if (isShowPromo) {
            val itemsWithPromoCard = items.toMutableList()
            // The placeholder at index 0 becomes the promo row, because getParentViewType treats
            // parent position 0 as the promo card while isShowPromo is set.
            itemsWithPromoCard.add(0, GroupModel.mockEmptyGroup())
            super.setData(itemsWithPromoCard, isSaveExpandedStates)
        } else {
            super.setData(items, isSaveExpandedStates)
        }
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemGroupBinding.inflate(LayoutInflater.from(parentViewGroup.context), parentViewGroup, false)
        return GroupViewHolder(binding, groupsPresenter, onClickListener)
    }


    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): ItemViewHolder {

        val composeView = ComposeView(childViewGroup.context)
        return ItemViewHolder(composeView,groupsPresenter,onClickListener)
    }

    /**
     * Only stores the flag; rows change on the next setData or update call.
     */
    fun showPromo(isShowPromo: Boolean) {
        this.isShowPromo = isShowPromo
    }

    override fun getParentViewType(parentPosition: Int): Int {
        return when (isShowPromo && parentPosition == 0) {
            true -> LAYOUT_PROMO_CARD
            false -> super.getParentViewType(parentPosition)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // group (parent) row
                2 -> {
                    val binding = ItemGroupBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                    GroupViewHolder(binding, groupsPresenter, onClickListener)
                }
                LAYOUT_PROMO_CARD -> {
                    val binding = PromoCustomizableUnitCardBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                    // Each action forwards to the outer listener, clears the promo flag, then
                    // sends items again so the placeholder row disappears.
                    val listener = object : PromoUnitCardListener {

                        override fun onGoToSettings() {
                            promoUnitCardListener.onGoToSettings()
                            showPromo(false)
                            setData(items)
                        }

                        override fun onGotIt() {
                            promoUnitCardListener.onGotIt()
                            showPromo(false)
                            setData(items)
                        }

                        override fun onClose() {
                            promoUnitCardListener.onClose()
                            showPromo(false)
                            setData(items)
                        }
                    }
                    PromoViewHolder(
                        binding = binding,
                        listener = listener
                    )
                }
                else -> super.onCreateViewHolder(viewGroup, viewType)
            }
        }

    override fun swipe(position: Int) {
        // For a group row this is the group id, which is then looked up among the unfiltered
        // groups.
        val groupId = getItemId(position)
        val itemsNew = items.toMutableList()
        // If no group has this id, the list stays unchanged but is still sent through setData.
        itemsNew.find { it.id == groupId }?.let { groupToRemove ->
            itemsNew.remove(groupToRemove)
        }
        setData(items = itemsNew)

        // The presenter is called after the adapter has already dropped the group locally.
        groupsPresenter.deleteFromMonitoringList(groupId)
    }
}
