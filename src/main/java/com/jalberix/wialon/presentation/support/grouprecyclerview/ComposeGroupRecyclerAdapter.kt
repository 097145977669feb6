package com.jalberix.wialon.presentation.support.grouprecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.presentation.support.Bindable

abstract class ComposeGroupRecyclerAdapter<P : Parent<C>, C, PV : ComposeParentViewHolder<P, C>, CV : ComposeChildViewHolder<C>> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var parentList: List<P> = emptyList()
    /**
     * Keyed by the parent object itself, so a parent in a new list keeps its state only if it
     * equals the old key; insertion order is kept.
     */
    private val expandedStates: MutableMap<P, Boolean> = LinkedHashMap()
    private var expandCollapseListener: ExpandCollapseListener? = null

    var allItemsList: MutableList<GroupRecyclerItem<P, C>> = ArrayList()

    /**
     * With isSaveExpandedStates false, every parent falls back to its isDefaultExpanded value, but
     * the stored states are not cleared.
     */
    open fun setData(items: List<P>, isSaveExpandedStates: Boolean = true) {
        parentList = items
        notifyParentDataSetChanged(isSaveExpandedStates)
    }

    private fun notifyParentDataSetChanged(saveExpandedStates: Boolean) {
        // The whole flat list is rebuilt and RecyclerView is told everything changed, so no row
        // animations run on a data reset.
        allItemsList =
            generateParentChildList(parentList, if (saveExpandedStates) expandedStates else null)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = allItemsList.size

    /**
     * Returns the view type for the item in [allItemsList] at position [flatPosition].
     *
     * Additionally, [flatPosition] will be used to determine the child position
     * of the child that is requesting its view type by finding the next parent
     * position and child position.
     *
     * @param flatPosition The flat position of the item in the [allItemsList]
     * @return Either [getParentViewType], [getChildRootViewType],
     * or [getChildViewType], depending on the type of View being requested.
     */
    override fun getItemViewType(flatPosition: Int): Int {
        val expandableWrapper = allItemsList.get(flatPosition)

        return if (expandableWrapper.isParent) {
            // Parent index counts parents up to and including flatPosition, e.g. flat list [P, c,
            // c, P] at 3 gives parent 1.
            getParentViewType(getNearestParentPosition(flatPosition))
        } else if (!expandableWrapper.isRoot) {
            getChildViewType(
                getNearestParentPosition(flatPosition),
                getChildPosition(flatPosition)
            )
        } else {
            getChildRootViewType()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only view type 0 gets a parent holder; anything else, including root type 2, is created
        // as a child holder.
        if (viewType == 0) {
            val pvh = onCreateParentViewHolder(viewGroup, viewType)
            pvh.expandCollapseListener = object : ExpandCollapseListener {
                override fun onParentExpanded(parentPosition: Int) {
                    // adapterPosition is -1 when the holder is no longer bound to a position, so
                    // such clicks are dropped.
                    if (parentPosition != -1) {
                        parentExpandedFromViewHolder(parentPosition)
                    }
                }

                override fun onParentCollapsed(parentPosition: Int) {
                    if (parentPosition != -1) {
                        parentCollapsedFromViewHolder(parentPosition)
                    }
                }
            }
            pvh.mExpandableAdapter = this
            return pvh
        } else {
            val cvh = onCreateChildViewHolder(viewGroup, viewType)
            cvh.mExpandableAdapter = this
            return cvh
        }
    }

    protected fun parentExpandedFromViewHolder(parentPosition: Int) {
        // Guard against a stale position from a holder after the list shrank; out-of-range
        // requests are ignored.
        if (parentPosition >= 0 && parentPosition < allItemsList.size) {
            updateExpandedParent(
                allItemsList.get(parentPosition),
                parentPosition,
                true
            )
        }
    }

    protected fun parentCollapsedFromViewHolder(flatParentPosition: Int) {
        if (flatParentPosition >= 0 && flatParentPosition < allItemsList.size) {
            updateCollapsedParent(
                allItemsList.get(flatParentPosition),
                flatParentPosition,
                true
            )
        }
    }

    /**
     * Expands the child items of [parent] into the flat list and notifies the
     * [ExpandCollapseListener] when the expansion was triggered by a list item click.

     * @param parent The parent item to expand
     * @param parentPosition The position of the parent item to expand
     * @param expansionTriggeredByListItemClick true if this expansion was triggered by a
     * ComposeParentViewHolder click, false otherwise
     */
    private fun updateExpandedParent(
        parent: GroupRecyclerItem<P, C>,
        parentPosition: Int,
        expansionTriggeredByListItemClick: Boolean
    ) {
        // Already expanded: returning early keeps the children from being inserted twice.
        if (parent.isExpanded) {
            return
        }

        parent.isExpanded = true
        // Remembered so the next setData with saved states restores this expansion.
        expandedStates[parent.parent!!] = true

        val parentChildList = parent.listOfChildItem
        if (parentChildList.isNotEmpty()) {
            for ((wrapperChildIndex, obj) in parentChildList.withIndex()) {
                // Children go directly after the parent, e.g. parent at 4 with 2 children fills
                // positions 5 and 6.
                allItemsList.add(wrapperChildIndex + parentPosition + 1, obj)
            }
            notifyItemRangeInserted(parentPosition + 1, parentChildList.size)
        }

        if (expansionTriggeredByListItemClick && expandCollapseListener != null) {
            // The listener gets the parent index, not the flat position.
            expandCollapseListener!!.onParentExpanded(getNearestParentPosition(parentPosition))
        }
    }

    private fun getNearestParentPosition(flatPosition: Int): Int {
        // Position 0 yields 0 even if it is a root item, since the loop is skipped.
        if (flatPosition == 0) {
            return 0
        }
        // Starts at -1 so the first parent counted gives index 0.
        var parentCount = -1
        for (i in 0..flatPosition) {
            if (allItemsList.get(i).isParent) {
                parentCount++
            }
        }
        return parentCount
    }

    private fun updateCollapsedParent(
        parent: GroupRecyclerItem<P, C>,
        parentPosition: Int,
        collapseTriggeredByListItemClick: Boolean
    ) {
        // Already collapsed: nothing to remove, and removing would delete unrelated rows.
        if (!parent.isExpanded) {
            return
        }

        parent.isExpanded = false
        expandedStates.put(parent.parent!!, false)

        val parentChildList = parent.listOfChildItem
        if (parentChildList.isNotEmpty()) {
            val wrapperSize = parentChildList.size
            // Removal runs from the last child backwards so earlier indices do not shift mid-loop;
            // e.g. parent at 4 with 2 children removes 6 then 5.
            for (i in wrapperSize - 1 downTo 0) {
                allItemsList.removeAt(parentPosition + i + 1)
            }
            notifyItemRangeRemoved(parentPosition + 1, wrapperSize)
        }

        if (collapseTriggeredByListItemClick && expandCollapseListener != null) {
            expandCollapseListener!!.onParentCollapsed(getNearestParentPosition(parentPosition))
        }
    }

    @Suppress("unused")
    abstract fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): PV

    @Suppress("unused")
    abstract fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CV

    private fun generateParentChildList(
        parentList: List<P>,
        savedLastExpansionState: Map<P, Boolean>?
    ): MutableList<GroupRecyclerItem<P, C>> {
        val flatItemList = ArrayList<GroupRecyclerItem<P, C>>()
        // Parents with no children are wrapped as root items and collected separately.
        val emptyItems = ArrayList<GroupRecyclerItem<P, C>>()
        for (i in parentList.indices) {
            val parent = parentList.get(i)
            val wrapper: GroupRecyclerItem<P, C>
            if (parent.childList.isEmpty()) {
                wrapper = GroupRecyclerItem(parent, true)
                emptyItems.add(wrapper)
            } else {
                wrapper = GroupRecyclerItem(parent)
                flatItemList.add(wrapper)
            }
            var expanded = parent.isDefaultExpanded
            // A saved state overrides isDefaultExpanded only when a non-empty map holds an entry
            // for this parent.
            if (!(savedLastExpansionState == null || savedLastExpansionState.isEmpty())) {
                val savedExpanded = savedLastExpansionState.get(parent)
                if (savedExpanded != null) {
                    expanded = savedExpanded
                }
            }

            // Root wrappers may be marked expanded too, but their child list is empty in the
            // source data so they add nothing.
            if (expanded) {
                wrapper.isExpanded = true
                for (child in wrapper.listOfChildItem) {
                    flatItemList.add(child)
                }
            }
        }
        // Childless parents are always placed after all parents with children, whatever their
        // order in the input.
        flatItemList.addAll(emptyItems)
        return flatItemList
    }

    /**
     * Called by RecyclerView.Adapter.onBindViewHolder(ViewHolder, int) to display the data
     * at the specified position.
     *
     * Depending on the kind of item at the position, the holder is bound with:
     *
     *  * the parent, if the item is a parent item;
     *  * the parent, if the item is a root child item;
     *  * the child, otherwise.
     *
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, flatPosition: Int) {
        if (holder is Bindable<*>) {

            // The check allows flatPosition equal to size, which then fails in the get call below
            // instead.
            require(flatPosition <= allItemsList.size) {
                throw IllegalStateException("Trying to bind item out of bounds")
            }

            val expandableWrapper = allItemsList.get(flatPosition)

            // Bind the holder according to the kind of item
            if (expandableWrapper.isParent) {
                val parentViewHolder = holder as ComposeParentViewHolder<P, C>
                // The whole row becomes the click target that toggles expansion.
                if (parentViewHolder.shouldItemViewClickToggleExpansion()) {
                    parentViewHolder.setMainItemClickToExpand()
                }
                // The holder's flag is refreshed on every bind, since recycled holders keep the
                // previous row's value.
                parentViewHolder.isExpanded = expandableWrapper.isExpanded
                val pvh = holder as Bindable<P>

                pvh.bind(expandableWrapper.parent!!, flatPosition)
            } else if (expandableWrapper.isRoot) {
                // Root items carry only a parent, so the holder is bound with P rather than C.
                val cvh = holder as Bindable<P>
                cvh.bind(expandableWrapper.parent!!, flatPosition)
            } else {
                val cvh = holder as Bindable<C>
                cvh.bind(expandableWrapper.child!!, flatPosition)
            }
        }
    }

    /**
     * Finds the next parent position and returns the child position that is requesting
     * its view type.
     *
     * @param flatPosition The flat position of the child
     * @return The child index corresponding to a particular child
     */
    private fun getChildPosition(flatPosition: Int): Int {
        // Handle a parent being the first item in the list
        if (flatPosition == 0) {
            return 0
        }

        // Counts non-parent rows since the last parent before flatPosition; e.g. [P, c, c] at 2
        // gives child 1.
        var childCount = 0
        for (i in 0 until flatPosition) {
            if (allItemsList.get(i).isParent) {
                childCount = 0
            } else {
                childCount++
            }
        }
        return childCount
    }

    /**
     * Returns a parent's view type.
     *
     * The parent position is calculated and passed in for convenience.
     *
     * @param parentPosition The position of the parent that requires a viewtype
     * calculation
     * @return An integer that corresponds to a particular parent View
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    open fun getParentViewType(parentPosition: Int): Int {
        // Must stay 0 while onCreateViewHolder tests viewType == 0 to choose a parent holder.
        return 0
    }

    /**
     * Returns a child's view type.
     *
     * The parent and child position is calculated and passed in for
     * convenience.
     *
     * @param parentPosition The position of the parent of the child that requires a view type
     * @param childPosition The position of the child that requires a view type
     * calculation
     * @return An integer that corresponds to a particular child View
     */
    @Suppress("MemberVisibilityCanBePrivate", "UNUSED_PARAMETER")
    open fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
        return 1
    }

    /**
     * Returns the view type for a root child
     *
     * @return An integer that corresponds to the root child view type
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun getChildRootViewType(): Int {
        // Non-zero, so root rows get a child holder created.
        return 2
    }

    /**
     * Returns a boolean of whether or not the [viewType] corresponds to a parent View.
     * The default implementation of this method treats a [viewType] of 0 as
     * the parent view type.
     *
     * @param viewType The view type to check
     * @return Whether or not the viewType is a parent view type
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun isParentViewType(viewType: Int): Boolean {
        return viewType == 0
    }

    companion object {
        @Suppress("unused")
        private const val EXPANDED_STATES = "group_recycler_adapter_expanded_states"
    }

}
