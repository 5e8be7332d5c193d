/*
 * Lets the user drag the frame holding the player sideways to hide it. onInterceptTouchEvent
 * watches touches that start on the children. Once a horizontal move passes the touch slop, it
 * takes the gesture over, and onTouchEvent then moves the frame's translationX with the finger. On
 * release the frame either calls dismiss or slides back to where the drag began. Both handlers
 * share the down position, start translation and dragging flag, and ACTION_DOWN records the start
 * of each gesture. No drag starts while the player child is in full-screen mode.
 */
package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;

/**
 * Holds the page's player. Dragging it sideways by more than a third of its width (outside full
 * screen) hides it and stops the player; a shorter drag puts it back.
 */
public class FlyingViewSlideToDismiss extends FrameLayout {

    private static final String TAG = "FlyingViewSlideToDismiss";
    /**
     * Minimum finger travel in pixels, taken from the system configuration, before a move counts
     * as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    /**
     * Translation when the gesture began; the drag adds to it, and both a short drag and dismiss
     * return to it.
     */
    private float mStartTranslationX;
    private boolean mDragging = false;

    public FlyingViewSlideToDismiss(Context context) {
        this(context, null);
    }

    public FlyingViewSlideToDismiss(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture away from the children, so only a confirmed
        // sideways drag is taken; taps and short moves still reach the player.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mStartTranslationX = getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is measured, so vertical finger travel never starts a
                // drag.
                if (canDismiss() && Math.abs(ev.getRawX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mStartTranslationX = getTranslationX();
                // Claims the gesture only when dismissing is allowed, so the following moves and
                // release arrive here only outside full screen.
                return canDismiss();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDismiss() && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    setTranslationX(mStartTranslationX + dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Worked example: for a 900-pixel-wide frame, a release after 301 pixels of travel
                // dismisses, while 300 or fewer slides the frame back. ACTION_CANCEL is treated
                // the same as a release.
                if (mDragging && Math.abs(dx) > getWidth() / 3f) {
                    dismiss();
                } else {
                    setTranslationX(mStartTranslationX);
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Hides this view and stops the player it holds. */
    public void dismiss() {
        FSLogcat.d(TAG, "dismiss");
        setVisibility(View.GONE);
        // Puts the translation back so the frame is in place if it is shown again.
        setTranslationX(mStartTranslationX);
        FSPlayView player = findPlayer();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * True when there is no player child, or when the player is in any mode other than full
     * screen.
     */
    private boolean canDismiss() {
        FSPlayView player = findPlayer();
        return player == null || player.getCurMode() != BaseViewControl.ScreenMode.FULL;
    }

    /**
     * Returns the first direct child that is an FSPlayView, or null; deeper descendants are not
     * searched.
     */
    private FSPlayView findPlayer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FSPlayView) {
                return (FSPlayView) getChildAt(i);
            }
        }
        return null;
    }
}
