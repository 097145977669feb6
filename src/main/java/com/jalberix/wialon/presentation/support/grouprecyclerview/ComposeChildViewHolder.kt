/*
 * Child row holder backed by a ComposeView; its bind and onClick do nothing, so subclasses
 * override them to render and react to taps.
 */
package com.jalberix.wialon.presentation.support.grouprecyclerview

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.presentation.support.Bindable

open class ComposeChildViewHolder<C>(open val containerView: ComposeView) :
    RecyclerView.ViewHolder(containerView), Bindable<C>, View.OnClickListener {

    /**
     * Set by the adapter when it creates this holder.
     */
    var mExpandableAdapter: ComposeGroupRecyclerAdapter<*, *, *, *>? = null

    override fun bind(obj: C, position: Int) {}

    override fun onClick(v: View?) {}
}
