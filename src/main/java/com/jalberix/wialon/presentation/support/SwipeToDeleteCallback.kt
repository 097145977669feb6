/*
 * Drives left swipes for an ItemTouchHelper. getSwipeDirs turns swiping off for some rows, and
 * onSwiped passes the row's adapter position to the Swipeable. onChildDraw paints the coloured
 * strip and the delete icon in the gap the moving row leaves. Dragging is always refused.
 */
package com.jalberix.wialon.presentation.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalberix.wialon.presentation.main.PromoViewHolder
import com.jalberix.wialon.presentation.support.grouprecyclerview.ComposeChildViewHolder

/**
 * Swipe left removes a row: the background colour and the delete icon show under it. The promo
 * row and the unit rows inside a group cannot be swiped.
 */
class SwipeToDeleteCallback(
    context: Context,
    private val swipeable: Swipeable,
    @ColorRes backgroundResId: Int,
    @DrawableRes deleteIcon: Int
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val background = ColorDrawable(ContextCompat.getColor(context, backgroundResId))
    private val icon = ContextCompat.getDrawable(context, deleteIcon)!!

    /**
     * 0 turns swiping off for that holder; the others get LEFT from the constructor.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is PromoViewHolder || viewHolder is ComposeChildViewHolder<*>) 0
        else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    /**
     * The Swipeable removes the row at this adapter position.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        swipeable.swipe(viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // dX is negative on a left swipe, so the strip runs from row.right + dX to the right edge;
        // dX -120 on a row ending at 1080 fills 960 to 1080.
        background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        background.draw(c)
        // Centres the icon vertically and uses the same gap from the right edge; a 100 px row with
        // a 24 px icon gives a margin of 38.
        val margin = (row.height - icon.intrinsicHeight) / 2
        val left = row.right - margin - icon.intrinsicWidth
        // The icon shows once the row has moved past it
        if (row.right + dX < left) {
            icon.setBounds(left, row.top + margin, left + icon.intrinsicWidth, row.top + margin + icon.intrinsicHeight)
            icon.draw(c)
        }
        // The superclass then moves the row by dX.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
