/*
 * Slides a child panel (id slidingUpPanel) up and down inside a RelativeLayout by rewriting its
 * top margin, driven by touches on a header view passed to addHeader. The panel rests at three
 * anchors: FullyOpened at margin 0, Opened at a fraction of the layout height with a 200dp floor,
 * and Closed, where only the header plus minClosedHeight shows. Vertical drags move the margin
 * directly, clamped to the allowed range. On release, the gesture's total raw displacement picks a
 * target anchor, and moveToAnchor animates there, updating mState and mPrevState when it lands.
 * unusedState removes one anchor from dragging and snapping. onFinishInflate must run first, and
 * addHeader must run before any Closed anchor is computed, because that anchor reads the header's
 * height.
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
import android.widget.RelativeLayout;

import com.jalberix.wialon.R;
import com.jalberix.wialon.presentation.support.Ui_utilsKt;

public class SlidingUpLayoutWithHeader extends RelativeLayout {

    public enum State {
        Closed, Opened, FullyOpened
    }

    private static final int DEFAULT_SHADOW_HEIGHT = 3;
    private View mDragLayout;
    private View mDragHeader = null;

    /**
     * The panel's own params object, mutated in place and reapplied; every position change in this
     * class goes through its topMargin.
     */
    private RelativeLayout.LayoutParams mDragLayoutLayoutParams;
    private boolean mFirstOnDraw = true;

    private final static int INVALID_POINTER_ID = -1;
    /**
     * mIsTouch marks a gesture that began in an excluded header region, so MOVE and UP pass it on;
     * mIsSwiping marks a mostly horizontal gesture, whose moves are consumed without moving the
     * panel until UP clears the flag.
     */
    private boolean mIsTouch, mIsSwiping;
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchY;

    /**
     * Fraction of the layout height used as the Opened margin, e.g. 0.3 of 1000px gives 300px
     * unless that is below 200dp.
     */
    private float openedStatePercent = 0.3f;
    private int minClosedHeight = 0;
    private State mState, mPrevState;
    /**
     * The raw coordinates are recorded only on ACTION_DOWN, so differences from them measure total
     * displacement since the gesture began.
     */
    private float mLastRawX, mLastRawY, mPosY;
    /**
     * State excluded from drag limits and snapping; null allows all three.
     */
    private State unusedState = null;
    private VelocityTracker mVelocityTracker;
    private ViewConfiguration mViewConfiguration;
    private int mSlop;

    public SlidingUpLayoutWithHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlidingUpLayoutWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpLayoutWithHeader(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a view with this id whose params are
        // RelativeLayout.LayoutParams, or this line or the next throws.
        mDragLayout = findViewById(R.id.slidingUpPanel);
        mDragLayoutLayoutParams = (LayoutParams) mDragLayout.getLayoutParams();
        // ViewGroups skip their own drawing by default; clearing the flag lets the draw override
        // below take effect each frame.
        setWillNotDraw(false);
        mViewConfiguration = ViewConfiguration.get(getContext());
        mSlop = mViewConfiguration.getScaledTouchSlop();
        // Both states start as Closed, but the margin is not moved until setState or
        // setInitialState is called.
        mState = mPrevState = State.Closed;
    }

    public void addHeader(View header) {
        mDragHeader = header;
        addTouchListener();
    }

    public void setUnusedState(State unusedState) {
        this.unusedState = unusedState;
    }

    public void setOpenedStatePercent(Float openedStatePercent) {
        this.openedStatePercent = openedStatePercent;
    }

    /**
     * Returns the top margin in pixels for a state. For example, with a layout 1000px tall, a
     * 120px header and minClosedHeight 50, Closed is 1000 - 170 = 830.
     */
    private int getAnchor(State state) {
        if (state == State.FullyOpened)
            return 0;
        else if (state == State.Opened) {
            int opened = (int) (this.getHeight() * openedStatePercent);
            return opened < Ui_utilsKt.dpToPx(200) ? Ui_utilsKt.dpToPx(200) : opened;
        } else if (state == State.Closed) {
            int visibleHeight = minClosedHeight + mDragHeader.getHeight();
            // Only a negative minClosedHeight reaches this branch; it keeps at least the full
            // header visible.
            if (visibleHeight < mDragHeader.getHeight())
                visibleHeight = mDragHeader.getHeight();
            return this.getHeight() - visibleHeight;
        }
        // Reached only for a null state; the ACTION_UP handler treats -1 as no target.
        return -1;
    }

    private void addTouchListener() {
        if (mDragHeader != null) {
            mDragHeader.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    final int action = e.getAction();
                    // Masking strips the pointer-index bits, so ACTION_POINTER_UP matches its case
                    // whichever pointer lifted.
                    final int actionCode = action & MotionEvent.ACTION_MASK;
                    switch (actionCode) {
                        case MotionEvent.ACTION_MOVE:
                            if (mIsTouch)
                                return false;
                            if (mIsSwiping) {
                                return true;
                            } else {
                                mVelocityTracker.addMovement(e);
                                final int pointerIndex = e.findPointerIndex(mActivePointerId);
                                float y = e.getY(pointerIndex);
                                float dy = y - mLastTouchY;
                                mPosY += dy;
                                mLastTouchY = y;
                                float lastDifferenceX = e.getRawX() - mLastRawX;
                                float lastDifferenceY = e.getRawY() - mLastRawY;
                                // Nothing moves until the finger has travelled more than the touch
                                // slop on either axis since ACTION_DOWN.
                                if (Math.abs(lastDifferenceY) > mSlop || Math.abs(lastDifferenceX) > mSlop) {
                                    // atan2 gives degrees in -180..180. Within 45 degrees of
                                    // horizontal in either direction counts as a swipe: dx=30,
                                    // dy=10 gives about 18 degrees, a swipe, while dx=5, dy=-40
                                    // gives about -97 degrees, a drag.
                                    double angle = Math.toDegrees(Math.atan2(lastDifferenceY, lastDifferenceX));
                                    if ((angle >= -45 && angle <= 45) || (angle <= -135 && angle >= -180) || (angle >= 135 && angle <= 180)) {
                                        mIsSwiping = true;
                                        return true;
                                    } else {
                                        // y is in the header's coordinates and the header moves
                                        // with the panel, so mPosY is the finger's distance from
                                        // its grab point; adding it puts that point back under
                                        // the finger.
                                        mDragLayoutLayoutParams.topMargin += mPosY;
                                        // Upper limit: the Opened margin when FullyOpened is
                                        // excluded, otherwise 0.
                                        if (unusedState == State.FullyOpened) {
                                            if (mDragLayoutLayoutParams.topMargin < getAnchor(State.Opened))
                                                mDragLayoutLayoutParams.topMargin = getAnchor(State.Opened);
                                        } else {
                                            if (mDragLayoutLayoutParams.topMargin < getAnchor(State.FullyOpened))
                                                mDragLayoutLayoutParams.topMargin = getAnchor(State.FullyOpened);
                                        }
                                        // Lower limit: with Closed excluded, anchors of Opened 300
                                        // and Closed 830 keep a margin of 900 at 300, so the panel
                                        // moves only between 0 and 300.
                                        if (unusedState == State.Closed) {
                                            if (mDragLayoutLayoutParams.topMargin > getAnchor(State.Opened))
                                                mDragLayoutLayoutParams.topMargin = getAnchor(State.Opened);
                                        } else if (mDragLayoutLayoutParams.topMargin > getAnchor(State.Closed))
                                            mDragLayoutLayoutParams.topMargin = getAnchor(State.Closed);
                                        mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Touches in these header regions are not handled as drags
                            if ((e.getY() < Ui_utilsKt.dpToPx(80) && e.getX() < Ui_utilsKt.dpToPx(100)) ||
                                    (e.getY() < Ui_utilsKt.dpToPx(38) && e.getX() > mDragHeader.getWidth() - Ui_utilsKt.dpToPx(38)) ||
                                    (e.getY() > Ui_utilsKt.dpToPx(38) && e.getX() > mDragHeader.getWidth() - Ui_utilsKt.dpToPx(38))) {
                                mIsTouch = true;
                                return false;
                            }
                            mIsTouch = false;
                            // One tracker is obtained lazily and cleared at the start of each
                            // gesture.
                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                mVelocityTracker.clear();
                            }
                            mVelocityTracker.addMovement(e);
                            float y = e.getY();
                            mLastRawY = e.getRawY();
                            mLastRawX = e.getRawX();
                            mLastTouchY = y;
                            // The offset counts from this gesture's start only
                            mPosY = 0;
                            // On ACTION_DOWN the only pointer is at index 0.
                            mActivePointerId = e.getPointerId(0);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mActivePointerId = INVALID_POINTER_ID;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A swipe ends without snapping, leaving the panel where it was.
                            if (mIsTouch)
                                return false;
                            if (mIsSwiping) {
                                mIsSwiping = false;
                                return true;
                            }
                            mActivePointerId = INVALID_POINTER_ID;

                            // Total vertical screen displacement since ACTION_DOWN; a negative
                            // value means the finger moved up.
                            float lastDifferenceY = e.getRawY() - mLastRawY;
                            int anchor = -1;
                            // A move past the slop but within three quarters of the height steps
                            // one state in the drag direction from mState; e.g. from Opened,
                            // dy=-60 targets FullyOpened, or stays at Opened if FullyOpened is
                            // excluded. Closed moving down and FullyOpened moving up set no
                            // anchor, so no animation runs.
                            if (Math.abs(lastDifferenceY) > mSlop) {
                                if (Math.abs(lastDifferenceY) > getHeight() * 3 / 4) {
                                    anchor = getClosestAnchor();
                                } else if (mState == State.Closed && lastDifferenceY < 0) {
                                    anchor = getAnchor(State.Opened);
                                } else if (mState == State.Opened) {
                                    if (lastDifferenceY < 0) {
                                        if (unusedState == State.FullyOpened)
                                            anchor = getAnchor(State.Opened);
                                        else
                                            anchor = getAnchor(State.FullyOpened);
                                    } else {
                                        if (unusedState == State.Closed)
                                            anchor = getAnchor(State.Opened);
                                        else
                                            anchor = getAnchor(State.Closed);
                                    }
                                } else if (mState == State.FullyOpened && lastDifferenceY > 0) {
                                    anchor = getAnchor(State.Opened);
                                }
                            } else if (lastDifferenceY == 0) {
                                return false;
                            } else {
                                anchor = getClosestAnchor();
                            }
                            if (anchor != -1)
                                moveToAnchor(mDragLayoutLayoutParams.topMargin, anchor);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            final int pointerId = e.getPointerId(pointerIndex);
                            if (pointerId == mActivePointerId) {
                                // Hands tracking to the other of the first two pointers and
                                // rebases mLastTouchY to it, so the next move does not jump.
                                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                                mLastTouchY = e.getY(newPointerIndex);
                                mActivePointerId = e.getPointerId(newPointerIndex);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The first draw call is skipped entirely, so nothing in this layout paints on that frame;
        // every later call draws normally.
        if (!mFirstOnDraw) {
            super.draw(canvas);
        } else {
            mFirstOnDraw = false;
        }
    }

    /**
     * Picks the nearest anchor using boundaries a quarter of the height above the Opened and
     * Closed margins, each redirected away from a disabled state. A margin exactly on the first
     * boundary counts as Opened.
     */
    private int getClosestAnchor() {

        // For a 1000px layout with Opened 300 and Closed 830, the boundaries are 50 and 580: a
        // margin of 40 snaps to FullyOpened, 300 to Opened and 600 to Closed.
        if (mDragLayoutLayoutParams.topMargin < (getAnchor(State.Opened) - (getHeight() / 4))) {
            if (unusedState == State.FullyOpened)
                return getAnchor(State.Opened);
            else
                return getAnchor(State.FullyOpened);
        } else if (mDragLayoutLayoutParams.topMargin >= (getAnchor(State.Opened) - (getHeight() / 4)) &&
                mDragLayoutLayoutParams.topMargin < (getAnchor(State.Closed) - (getHeight() / 4))) {
            return getAnchor(State.Opened);
        } else {
            if (unusedState == State.Closed)
                return getAnchor(State.Opened);
            else
                return getAnchor(State.Closed);
        }
    }

    public State getState() {
        return mState;
    }

    /**
     * Closing moves the panel to the Closed anchor at once instead of animating; other states
     * animate, and mState changes only once the animation ends.
     */
    public void setState(State state) {
        if (state == State.Closed) {
            mPrevState = State.Opened;
            mState = State.Closed;
            // The cached params are moved rather than replaced, so later drags and animations
            // start from the closed position.
            mDragLayoutLayoutParams.topMargin = getAnchor(State.Closed);
            mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
        } else {
            // mState is set later by the animation's end step, which matches the landing margin to
            // an anchor.
            int anchor = state == State.Opened ? getAnchor(State.Opened) : state == State.FullyOpened ? getAnchor(State.FullyOpened) : 0;
            moveToAnchor(mDragLayoutLayoutParams.topMargin, anchor);
        }
    }

    /**
     * Unlike setState, every state is applied at once and mState and mPrevState are set directly.
     * The layout must already have its height, because the anchors are computed from getHeight().
     */
    public void setInitialState(State state) {
        if (state == State.Closed) {
            mPrevState = State.Opened;
            mState = State.Closed;
            // The cached params are moved rather than replaced, so later drags and animations
            // start from the closed position.
            mDragLayoutLayoutParams.topMargin = getAnchor(State.Closed);
            mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
            return;
        }
        // A null state keeps anchor 0 and leaves mState unchanged.
        int anchor = 0;
        if (state == State.Opened) {
            anchor = getAnchor(State.Opened);
            mPrevState = State.Closed;
            mState = State.Opened;
        } else if (state == State.FullyOpened) {
            anchor = getAnchor(State.FullyOpened);
            mPrevState = State.Opened;
            mState = State.FullyOpened;
        }
        mDragLayoutLayoutParams.topMargin = anchor;
        mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
        mDragLayout.requestLayout();
    }

    /**
     * Runs on a Handler bound to the calling thread's looper, posting a frame every 16ms for
     * 150ms. AccelerateInterpolator's default curve is t squared: going from 830 to 300 at 75ms
     * gives t=0.5, a ratio of 0.25, and a margin of 830 - 530*0.25 = 697 after truncation.
     */
    private void moveToAnchor(final int fromAnchor, final int anchor) {
        final long start = SystemClock.uptimeMillis();
        final long duration = 150;
        final Interpolator interpolator = new AccelerateInterpolator();

        final Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                long elapsed = now - start;
                float t = elapsed / (float) duration;
                float interpolatedRatio = interpolator.getInterpolation(t);
                int newTopMargin;
                if (elapsed < duration) {
                    // The next frame is scheduled before this one is applied; once time runs out,
                    // the final frame sets the margin to the anchor exactly.
                    handler.postDelayed(this, 16);
                    newTopMargin = (int) (fromAnchor + (anchor - fromAnchor) * interpolatedRatio);
                } else {
                    newTopMargin = anchor;
                }
                mDragLayoutLayoutParams.topMargin = newTopMargin;
                mDragLayout.setLayoutParams(mDragLayoutLayoutParams);
                mDragLayout.requestLayout();
                if (newTopMargin == anchor) {
                    // States change only when the landing anchor differs from the current state's
                    // anchor. Matching runs in FullyOpened, Opened, Closed order, so if anchors
                    // coincide the earlier state wins.
                    if (getAnchor(mState) != anchor) {
                        mPrevState = mState;
                        if (anchor == getAnchor(State.FullyOpened)) {
                            mState = State.FullyOpened;
                        } else if (anchor == getAnchor(State.Opened)) {
                            mState = State.Opened;
                        } else if (anchor == getAnchor(State.Closed)) {
                            mState = State.Closed;
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes effect the next time the Closed anchor is computed; the panel is not moved now.
     */
    public void setMinClosedHeight(int height) {
        minClosedHeight = height;
    }
}
