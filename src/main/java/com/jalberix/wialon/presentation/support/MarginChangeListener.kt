/*
 * Receives a SlidingUpLayout panel's top margin together with its state.
 */
package com.jalberix.wialon.presentation.support

import com.jalberix.wialon.presentation.support.views.SlidingUpLayout

interface MarginChangeListener {
    fun onTopMarginChanged(topMargin: Int, state: SlidingUpLayout.State)
}
