package com.jalberix.wialon.presentation.support.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Reports every touch that reaches it before its children handle it, so a map can tell the
 * user's gestures from its own camera moves.
 */
class CatchTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var onTouch: ((MotionEvent) -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs before the children see the event, whether or not they consume it.
        onTouch?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
