package com.jalberix.wialon.presentation.support

import android.view.View

/**
 * One callback for both row taps and menu actions, told apart by position.
 */
interface OnItemClickListener<T> {
    /**
     * position carries the id of the chosen menu action, or 0 for a tap on the row.
     */
    fun onItemClick(item: T, v: View, position: Int)
}
