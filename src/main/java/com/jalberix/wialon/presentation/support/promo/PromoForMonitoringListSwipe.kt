package com.jalberix.wialon.presentation.support.promo

import android.view.View
import androidx.annotation.IdRes
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coach mark for swipe-to-delete: the first row holding a view with targetId slides a third of
 * its width to the left and back. onFinished runs afterwards, or at once when no row matches.
 */
class PromoForMonitoringListSwipe(
    private val parentScope: CoroutineScope,
    private val rv: RecyclerView,
    @IdRes private val targetId: Int
) {

    fun show(onFinished: () -> Unit) {
        // If parentScope is cancelled during the delay, onFinished never runs.
        parentScope.launch {
            // Lets the rows be laid out first
            delay(START_DELAY_MS)
            // Only rows that are currently attached are searched.
            val row = rv.children.firstOrNull { it.findViewById<View>(targetId) != null }
            if (row == null) {
                onFinished()
                return@launch
            }
            // A 900 px row slides to -300 px and then back to 0, taking 1.2 s in all.
            row.animate().translationX(-row.width / 3f).setDuration(SLIDE_MS).withEndAction {
                row.animate().translationX(0f).setDuration(SLIDE_MS).withEndAction(onFinished)
            }
        }
    }

    private companion object {
        const val START_DELAY_MS = 500L
        const val SLIDE_MS = 600L
    }
}
