/*
 * Moves a child panel (id slidingUpPanel) up and down by rewriting its FrameLayout top margin
 * between three anchors: fully opened at margin 0, opened at a fraction of the layout height (at
 * least 200dp), and closed, where only the header plus minClosedHeight stay visible. A touch
 * listener on the header view passed to addHeader moves the margin live during vertical drags and
 * ignores mostly horizontal swipes. On release, it picks a target anchor from the drag's direction
 * and length, and moveToAnchor animates there, updating mState and notifying the
 * MarginChangeListener on arrival. unusedState removes FullyOpened or Closed from both clamping
 * and snapping. onFinishInflate must have run before any other method, and the header must be set
 * before the closed anchor is computed.
 */
package com.jalberix.wialon.presentation.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.support.MarginChangeListener;
import com.jalberix.wialon.presentation.support.Ui_utilsKt;

/**
 * Layout whose panel can be dragged by its header between the closed, opened and fully opened anchors
 */
public class SlidingUpLayout extends FrameLayout {

    /**
     * Marks that no pointer is being tracked; restored on ACTION_UP and ACTION_CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;
    private static final int DEFAULT_SHADOW_HEIGHT = 3;

    public enum State {
        Closed,
        Opened,
        FullyOpened;
    }

    /**
     * mState is the settled state, changed only by setInitialState or when an animation reaches
     * its target; mPrevState keeps the state before it. Both start as Closed after inflation,
     * whatever the panel's actual margin is.
     */
    private State mState, mPrevState;
    private float mLastTouchY;
    /**
     * Header-local vertical distance accumulated since ACTION_DOWN, added to the margin on each
     * move past the slop.
     */
    private float mPosY;
    /**
     * System touch slop in pixels; raw movement within it on both axes is not treated as a drag or
     * a swipe.
     */
    private int mSlop;
    private View mDragHeader = null;
    private View mDragLayout;
    private boolean mFirstOnDraw = true; // Do not draw Drag Layout on First
    private int mActivePointerId = INVALID_POINTER_ID;
    private ViewConfiguration mViewConfiguration;
    private VelocityTracker mVelocityTracker;

    /**
     * The one params object whose topMargin is the panel position. It is mutated in place and
     * reapplied after every change, and the cast needs the panel's params to be
     * FrameLayout.LayoutParams.
     */
    private LayoutParams mDragLayoutLayoutParams;

    /**
     * Fraction of this layout's height used as the Opened margin, e.g. 0.3 of 1000px gives 300px,
     * before the 200dp floor in getAnchor.
     */
    private float openedStatePercent = 0.3f;
    /**
     * Set once a gesture past the slop proves mostly horizontal; later moves are consumed without
     * moving the panel until ACTION_UP clears it.
     */
    private boolean isSwiping;
    private float mLastRawY;
    private float mLastRawX;
    /**
     * Set by any move that passes the corner-zone and swipe checks; ACTION_UP reports a header
     * click only when it is still false.
     */
    private boolean isMoving;
    /**
     * True when the gesture began in one of the header's corner zones, so the listener declines
     * its events.
     */
    private boolean mIsTouch;
    /**
     * Extra pixels of panel kept visible above the header when closed.
     */
    private int minClosedHeight = 0;

    /**
     * Only the values FullyOpened and Closed change behaviour: dragging is clamped at Opened, and
     * snapping returns Opened, on that side. Null keeps all three anchors.
     */
    private State unusedState = null;
    private MarginChangeListener marginChangeListener = null;
    private OnHeaderClickListener onHeaderClickListener = null;

    public SlidingUpLayout(Context context) {
        super(context);
    }

    public SlidingUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires a descendant with id slidingUpPanel. Clearing will-not-draw lets the draw override
     * below take part, and the slop and state are initialised here, before any touch can arrive.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDragLayout = findViewById(R.id.slidingUpPanel);
        mDragLayoutLayoutParams = (LayoutParams) mDragLayout.getLayoutParams();
        setWillNotDraw(false);
        mViewConfiguration = ViewConfiguration.get(getContext());
        mSlop = mViewConfiguration.getScaledTouchSlop();
        mState = mPrevState = State.Closed;
    }


    public void setMerginChangeListener(MarginChangeListener merginChangeListener){
        marginChangeListener = merginChangeListener;
    }

    /**
     * Replaces the header reference and installs the drag listener on the new view; a previously
     * added header keeps the listener it was given.
     */
    public void addHeader(View view) {
        mDragHeader = view;
        addTouchListener();
    }

    public void addOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    public void setUnusedState(State unusedSTate){
        this.unusedState = unusedSTate;
    }

    /**
     * Takes a boxed Float, so passing null throws on unboxing. The new value affects only anchors
     * computed afterwards and does not move the panel.
     */
    public void setOpenedStatePercent(Float openedStatePercent){
        this.openedStatePercent = openedStatePercent;
    }

    /**
     * Returns the top margin in pixels for a state, or -1 for null. Example with height 1000,
     * header 120 and minClosedHeight 40: FullyOpened 0, Opened max(300, 200dp), Closed 1000 - 160
     * = 840. Closed reads the header height, so it fails before addHeader.
     */
    private int getAnchor(State state) {

        if (state == State.FullyOpened) {
            return 0;
        } else if (state == State.Opened) {

            int result = (int) (getHeight() * openedStatePercent);

            if(result < Ui_utilsKt.dpToPx(200f))
                result = Ui_utilsKt.dpToPx(200f);

            return result;

        } else if (state == State.Closed) {

            int result = minClosedHeight + mDragHeader.getHeight();

            // Only a negative minClosedHeight reaches this floor, which keeps the whole header on
            // screen.
            if(result < mDragHeader.getHeight())
                result = mDragHeader.getHeight();

            return getHeight() - result;

        } else return -1;
    }

    private void addTouchListener() {
        if (mDragHeader == null) return;
        mDragHeader.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();
                // Masking removes the pointer index, so secondary-pointer events match
                // ACTION_POINTER_UP below.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {

                        // Touches in the header's corner areas are left to the header's own controls
                        if( (event.getY() < Ui_utilsKt.dpToPx(80f) && event.getX() < Ui_utilsKt.dpToPx(100f))
                           || (event.getY() < Ui_utilsKt.dpToPx(38f) && event.getX() > mDragHeader.getWidth()-Ui_utilsKt.dpToPx(38f))
                           || (event.getY() > Ui_utilsKt.dpToPx(38f) && event.getX() > mDragHeader.getWidth()-Ui_utilsKt.dpToPx(38f))) {
                            mIsTouch = true;
                            return false;
                        } else mIsTouch = false;

                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            mVelocityTracker.clear();
                        }
                        mVelocityTracker.addMovement(event);
                        final float y = event.getY();
                        mLastRawY = event.getRawY();
                        mLastRawX = event.getRawX();
                        mLastTouchY = y;
                        // The offset counts from this gesture's start only
                        mPosY = 0;
                        // Later moves read y from this pointer only, so a second finger does not
                        // make the panel jump.
                        mActivePointerId = event.getPointerId(0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        if(mIsTouch) {
                            return false;
                        }
                        if(isSwiping) {
                            return true;
                        }
                        if(!isMoving) {
                            isMoving = true;
                        }
                        mVelocityTracker.addMovement(event);
                        final int pointerIndex = event.findPointerIndex(mActivePointerId);
                        float pointerY = event.getY(pointerIndex);
                        float dragChangeY = pointerY - mLastTouchY;
                        // mPosY accumulates the vertical movement since ACTION_DOWN in the header's
                        // coordinates; as the header moves with the panel, the total is the finger's
                        // distance from its grab point, and it is added to the margin on every move
                        // past the slop.
                        mPosY += dragChangeY;
                        mLastTouchY = pointerY;
                        // Raw screen deltas since ACTION_DOWN decide slop and direction, because
                        // header-local coordinates shift as the header moves with the panel.
                        float y = event.getRawY() - mLastRawY;
                        float x = event.getRawX() - mLastRawX;
                        if(Math.abs(y) > mSlop || Math.abs(x) > mSlop) {
                            // atan2 in degrees classifies the gesture: within 45 degrees of
                            // horizontal, either way, is a swipe. Example: y=10, x=30 gives about
                            // 18 degrees, a swipe, while y=-40, x=10 gives about -76 degrees, a
                            // drag.
                            double angle = Math.toDegrees(Math.atan2(y, x));
                            if(angle >= -45 && angle <= 45) {
                                isSwiping = true;
                                return true;
                            } else if((angle <= -135 && angle >= -180) || (angle >= 135 && angle <= 180)) {
                                isSwiping = true;
                                return true;
                            } else {
                                // The margin is clamped from above at FullyOpened (or Opened when
                                // FullyOpened is unused) and from below at Closed (or Opened when
                                // Closed is unused). With the example anchors and Closed unused, a
                                // drag reaching 900 is held at 300.
                                mDragLayoutLayoutParams.topMargin += mPosY;
                                if(unusedState ==  State.FullyOpened) {
                                    if (mDragLayoutLayoutParams.topMargin < getAnchor(State.Opened)) {
                                        mDragLayoutLayoutParams.topMargin = getAnchor(State.Opened);
                                    }
                                } else {
                                    if (mDragLayoutLayoutParams.topMargin < getAnchor(State.FullyOpened))
                                        mDragLayoutLayoutParams.topMargin = getAnchor(State.FullyOpened);
                                }

                                if(unusedState == State.Closed) {
                                    if (mDragLayoutLayoutParams.topMargin > getAnchor(State.Opened)) {
                                        mDragLayoutLayoutParams.topMargin = getAnchor(State.Opened);
                                    }
                                } else {
                                    if (mDragLayoutLayoutParams.topMargin > getAnchor(State.Closed)) {
                                        mDragLayoutLayoutParams.topMargin = getAnchor(State.Closed);
                                    }
                                }

                                mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
                            }
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // A release with no handled move counts as a header click; the click fires
                        // before the swipe and snap handling.
                        if(onHeaderClickListener != null) {
                            if(!isMoving) {
                                onHeaderClickListener.onHeaderClick();
                            }
                        }
                        isMoving = false;

                        if(mIsTouch) {
                            return false;
                        }

                        // A horizontal swipe ends without snapping, leaving the margin unchanged.
                        if(isSwiping) {
                            isSwiping = false;
                            return true;
                        }
                        mActivePointerId = INVALID_POINTER_ID;
                        // Negative means the finger moved up. Example on a 1000px layout: a drag
                        // longer than 750px (integer 1000*3/4) snaps to the closest anchor
                        // regardless of state.
                        float posDiff = event.getRawY() - mLastRawY;
                        int y = -1;
                        if (Math.abs(posDiff) > mSlop) {

                            if (Math.abs(posDiff) > getHeight() * 3/4) {
                                y = getClosestAnchor();
                            } else if (mState == State.Closed && posDiff < 0) {
                                y = getAnchor(State.Opened);
                            } else if (mState == State.Opened) {
                                if (posDiff < 0) {
                                    if(unusedState == State.FullyOpened)
                                        y = getAnchor(State.Opened);
                                    else
                                        y = getAnchor(State.FullyOpened);
                                }  else {

                                    if(unusedState == State.Closed)
                                        y = getAnchor(State.Opened);
                                    else
                                        y = getAnchor(State.Closed);
                                }
                            } else if (mState == State.FullyOpened && posDiff > 0) {
                                y = getAnchor(State.Opened);
                            }
                        } else if (posDiff == 0) {
                            return false;
                        } else {
                            y = getClosestAnchor();
                        }
                        // -1 means no snap: the panel stays at the margin the drag left it at.
                        if (y != -1) {
                            moveToAnchor(mDragLayoutLayoutParams.topMargin,  y);
                        }
                        break;
                    }

                    // Only the tracked pointer is reset; isMoving and isSwiping keep their values
                    // into the next gesture.
                    case MotionEvent.ACTION_CANCEL: {
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    }

                    // When the tracked finger lifts, tracking moves to pointer index 1 or 0.
                    // Resetting mLastTouchY keeps the next delta from jumping by the distance
                    // between the fingers.
                    case MotionEvent.ACTION_POINTER_UP: {
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = event.getPointerId(pointerIndex);

                        if (pointerId == mActivePointerId) {
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            mLastTouchY = event.getY(newPointerIndex);
                            mActivePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                    }

                }
                // Every handled event that does not return earlier is consumed, so the header's
                // own click handling does not see it.
                return true;

            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The first call draws nothing for the whole layout, not only the panel; every later call
        // draws normally.
        if (!mFirstOnDraw) {
            super.draw(canvas);
        } else {
            mFirstOnDraw = false;
        }
    }


    /*
     * Get the closest anchor to the panel's current position
     */
    private int getClosestAnchor() {
        // Thresholds sit a quarter of the height above each anchor. Example: height 1000, Opened
        // 300, Closed 840, offset 250: a margin below 50 gives FullyOpened, one between 50 and 590
        // gives Opened, and anything else gives Closed. A margin of exactly 50 also falls to
        // Closed, because both comparisons are strict.
        int offset = getHeight()/4;
        if (mDragLayoutLayoutParams.topMargin < getAnchor(State.Opened)-offset) {

            if(unusedState == State.FullyOpened)
                return getAnchor(State.Opened);
            return getAnchor(State.FullyOpened);

        } else if ( mDragLayoutLayoutParams.topMargin > getAnchor(State.Opened)-offset
                && mDragLayoutLayoutParams.topMargin <  getAnchor(State.Closed)-offset ) {

            return getAnchor(State.Opened);

        } else {

            if(unusedState == State.Closed)
                return getAnchor(State.Opened);

            return getAnchor(State.Closed);
        }
    }


    /*
     * Get the state of the panel
     */
    public State getState() {
        return mState;
    }

    /*
     * Animate the panel to the given state
     */
    public void setState(State state) {

        int y = 0;
        if (state == State.Closed) {
            y = getAnchor(State.Closed);
        } else if (state == State.Opened) {
            y = getAnchor(State.Opened);
        } else if (state == State.FullyOpened) {
            y = getAnchor(State.FullyOpened);
        }

        moveToAnchor(mDragLayoutLayoutParams.topMargin, y);
    }

    /*
     * Place the panel in the given state without animation
     */
    public void setInitialState(State state) {

        int y = 0;
        if (state == State.Closed) {
            y = getAnchor(State.Closed);
            mPrevState = State.Opened;
            mState = State.Closed;
        } else if (state == State.Opened) {
            y = getAnchor(State.Opened);
            mPrevState = State.Closed;
            mState = State.Opened;
        } else if (state == State.FullyOpened) {
            y = getAnchor(State.FullyOpened);
            mPrevState = State.Opened;
            mState = State.FullyOpened;
        }

        mDragLayoutLayoutParams.topMargin = y;
        mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
        mDragLayout.requestLayout();

        if(marginChangeListener != null)
            marginChangeListener.onTopMarginChanged(y, state);
    }

    /*
     * Animate the panel's top margin to the given anchor
     */
    private void moveToAnchor(final int fromAnchor, final int toAnchor) {

        final int duration = 150;
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateInterpolator();

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsedTime = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsedTime / (float) duration);
                int newY = (int) (fromAnchor + (toAnchor - fromAnchor) * t);

                // Past the duration no frame is scheduled and the margin is forced to the exact
                // target, so float-to-int truncation cannot leave it short.
                if (elapsedTime < duration) {
                    handler.postDelayed(this, 16);
                } else {
                    newY = toAnchor;
                }

                mDragLayoutLayoutParams.topMargin = newY;
                mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
                mDragLayout.requestLayout();

                if (newY == toAnchor) {
                    // On arrival the state is looked up by matching the target against each
                    // anchor, checking FullyOpened, then Opened, then Closed. The first match wins
                    // if two anchors coincide. The listener is notified even when the state did
                    // not change.
                    if (getAnchor(mState) != toAnchor) {
                        mPrevState = mState;
                        if (toAnchor == getAnchor(State.FullyOpened)) {
                            mState = State.FullyOpened;
                        } else if (toAnchor == getAnchor(State.Opened) ) {
                            mState = State.Opened;
                        } else if (toAnchor == getAnchor(State.Closed) ) {
                            mState = State.Closed;
                        }
                    }

                    if(marginChangeListener != null)
                        marginChangeListener.onTopMarginChanged(toAnchor, mState);
                }

            }
        });

    }

    /**
     * Read only when the Closed anchor is computed; the panel does not move until the next snap or
     * setState call.
     */
    public void setMinClosedHeight(int minClosedHeight) {
        this.minClosedHeight = minClosedHeight;
    }

    /**
     * Called on ACTION_UP when no move was handled during the gesture.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
