/*
 * Parent row holder that turns taps on its item view into expand or collapse toggles. During
 * binding, the adapter sets this holder as the item view's click listener; onClick flips
 * isExpanded, reports the adapter position to the adapter's listener, then calls
 * onExpansionToggled for subclasses.
 */
package com.jalberix.wialon.presentation.support.grouprecyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.presentation.support.Bindable

open class ComposeParentViewHolder<P : Parent<C>, C>(open val containerView: View) : RecyclerView.ViewHolder(containerView), Bindable<P>,
    View.OnClickListener {

    /**
     * Overwritten from the item's state on every bind, so this default matters only before
     * binding.
     */
    var isExpanded = true

    var expandCollapseListener: ExpandCollapseListener? = null

    var mExpandableAdapter: ComposeGroupRecyclerAdapter<*, *, *, *>? = null

    open fun onExpansionToggled(isExpanded: Boolean, isFromUserTap: Boolean = false) {
    }

    override fun bind(parent: P, position: Int) {}

    override fun onClick(v: View?) {
        if (isExpanded) {
            collapseView()
        } else {
            expandView()
        }
    }

    fun shouldItemViewClickToggleExpansion(): Boolean {
        return true
    }

    fun setMainItemClickToExpand() {
        itemView.setOnClickListener(this)
    }

    protected fun collapseView(isFromUserTap: Boolean = true) {
        isExpanded = false

        if (expandCollapseListener != null) {
            // adapterPosition may be -1 when the holder has no position; the adapter's listener
            // ignores that value.
            expandCollapseListener!!.onParentCollapsed(adapterPosition)
        }

        onExpansionToggled(false, isFromUserTap)
    }

    protected fun expandView(isFromUserTap: Boolean = true) {
        isExpanded = true

        if (expandCollapseListener != null) {
            expandCollapseListener!!.onParentExpanded(adapterPosition)
        }

        onExpansionToggled(true, isFromUserTap)
    }
}
