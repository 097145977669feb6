package com.jalberix.wialon.presentation.main.units.details

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerUnitBinding
import com.jalberix.wialon.presentation.support.views.SlidingUpLayoutWithHeader.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The unit screen's sliding panel, dragged by its header (the card).
 */
@RunWith(RobolectricTestRunner::class)
class SlidingPanelTest {

    // In a window, as the card header needs one to be measured
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    /**
     * Sets the binding as the activity's content so its views are attached to a window, and
     * registers the card view as the panel's header, the part these drags touch.
     */
    private val binding = ControllerUnitBinding.inflate(activity.layoutInflater).apply {
        activity.setContentView(root)
        slidingUpLayout.addHeader(composeView)
    }

    /**
     * An exact 480 x 800 px measure and layout, so the panel tops compared below are always in the
     * same pixels.
     */
    private fun layout() = binding.root.run {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    /**
     * Touches the header at (x, y) and moves the finger to each point (header coordinates), without lifting it.
     */
    private fun drag(vararg points: Pair<Float, Float>, lift: Boolean = false) {
        // One timestamp serves as down time and event time for every event of the gesture.
        val time = SystemClock.uptimeMillis()
        val (x0, y0) = points.first()
        binding.composeView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // Moves go straight to the card view in its own coordinates, so the points do not shift as
        // the panel moves.
        points.drop(1).forEach { (x, y) -> binding.composeView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0)) }
        if (lift) points.last().let { (x, y) -> binding.composeView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0)) }
        // Lays out again so slidingUpPanel.top reflects the drag.
        layout()
    }

    @Test
    fun aDragAfterASidewaysSwipeMovesThePanelByTheDragOnly() {
        // A first layout gives the panel a size before its state is set; the second places it at
        // Opened.
        layout()
        binding.slidingUpLayout.setInitialState(State.Opened)
        layout()
        val top = binding.slidingUpPanel.top
        // Sideways swipe, 30 px down on the way: the panel stays
        drag(200f to 20f, 300f to 50f, lift = true)
        assertEquals(top, binding.slidingUpPanel.top)

        // Drags 20 px down (20 to 40): the panel moves 20, and none of the swipe's 30 px carries
        // over.
        drag(200f to 20f, 200f to 40f)
        assertEquals(top + 20, binding.slidingUpPanel.top)
    }

    /**
     * As on a device: the touch goes in through the screen, so the header's coordinates move with the panel,
     * and each move is followed by a layout. The panel keeps its grab point under the finger.
     */
    @Test
    fun thePanelFollowsTheFingerThroughADrag() {
        // A card to touch, as the screen sets one
        binding.composeView.setContent { Spacer(Modifier.height(60.dp)) }
        layout()
        binding.slidingUpLayout.setInitialState(State.Opened)
        layout()
        val top = binding.slidingUpPanel.top
        // The panel's layout lies below the toolbar
        val y = binding.toolbar.bottom + top + 20f
        val time = SystemClock.uptimeMillis()
        // Sent to the root, so the points are screen coordinates and the header's own coordinates
        // change as the panel moves.
        binding.root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, y, 0))
        // Down by 20, 40 and 60, then back up to 50: the top tracks every step, including the move
        // back.
        listOf(20, 40, 60, 50).forEach { step ->
            binding.root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 200f, y + step, 0))
            // A layout follows each move, as on a device, before the top is read.
            layout()
            assertEquals(top + step, binding.slidingUpPanel.top)
        }
    }

    @Test
    fun aClosedPanelIsDraggedFromWhereItIs() {
        layout()
        binding.slidingUpLayout.setInitialState(State.Opened)
        layout()
        // Closed only after Opened has been laid out, so the panel moves from a placed position.
        binding.slidingUpLayout.setState(State.Closed)
        layout()
        val top = binding.slidingUpPanel.top

        // Drags 20 px up (20 to 0) from the closed top.
        drag(200f to 20f, 200f to 0f)
        assertEquals(top - 20, binding.slidingUpPanel.top)
    }
}
