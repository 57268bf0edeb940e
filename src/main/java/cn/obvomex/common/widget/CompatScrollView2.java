/*
 * Implements a scroll view that reports its own clicks and decides the gesture direction from the
 * first finger that touches it. dispatchTouchEvent sees every event before the superclass does. It
 * records the down point, works out the direction once the finger passes the touch slop, and
 * tracks how far the finger has travelled. onInterceptTouchEvent reads that direction so that it
 * takes vertical gestures away from child views. A lift of the tracked finger then fires the
 * stored click listener if the finger stayed within the slop.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CompatScrollView2 extends BaseScrollView {
    private float mDownX;
    private float mDownY;
    /**
     * Scaled touch slop in pixels from ViewConfiguration. It is used both as the distance that
     * fixes a direction and as the limit for a click.
     */
    private float mTouchSlot;
    /**
     * Greatest distance from the down point seen during the gesture. It is only updated while
     * mHandleClick is true, so it stays 0 when no listener is set.
     */
    private float mMaxDist;
    private boolean mHandleClick;
    private View.OnClickListener mOuterListener;
    private int mActivePointerId;
    private ScrollDirection mScrollDirection;

    public CompatScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CompatScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompatScrollView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlot = conf.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mDownX = ev.getX(0);
                mDownY = ev.getY(0);
                mScrollDirection = null;
                // Clicks are only tracked when a listener exists at the moment the finger goes
                // down.
                mHandleClick = mOuterListener != null;
                mMaxDist = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(mActivePointerId);
                // Moves are skipped once the direction is known and no click is being tracked,
                // since there is nothing left to update. Moves are also skipped if the tracked
                // pointer is no longer in the event.
                if (index < 0 || !(mHandleClick || mScrollDirection == null)) {
                    break;
                }
                float x = ev.getX(index), y = ev.getY(index);
                final float dx = Math.abs(x - mDownX), dy = Math.abs(y - mDownY);
                // Straight-line distance from the down point, e.g. dx 3 and dy 4 give 5.
                final float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (mScrollDirection == null && dist > mTouchSlot) {
                    // Fixed once per gesture. With a slop of 8, dx 3 and dy 10 give a distance of
                    // about 10.4, which is past the slop, so Vertical. Equal dx and dy choose
                    // Horizontal.
                    mScrollDirection = (dy > dx ? ScrollDirection.Vertical : ScrollDirection.Horizontal);
                }
                if (mHandleClick) {
                    mMaxDist = Math.max(mMaxDist, dist);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (ev.getPointerId(ev.getActionIndex()) == mActivePointerId) {
                    // A click fires when the tracked finger is lifted, and only if it never moved
                    // as far as the slop from where it went down.
                    if (mMaxDist < mTouchSlot) {
                        onClick();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A gesture found to be vertical is always intercepted. Otherwise the superclass decides.
        return mScrollDirection == ScrollDirection.Vertical || super.onInterceptTouchEvent(ev);
    }

    private void onClick() {
        if (mOuterListener != null) {
            mOuterListener.onClick(this);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOuterListener = l;
    }

    private enum ScrollDirection {
        Horizontal, Vertical
    }
}
