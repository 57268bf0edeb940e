/*
 * Turns gestures on a scroll container into scroll state. A down stops any fling, a drag adds its
 * distance to scrollX, a fling starts the container's scroller from scrollX, and a confirmed tap
 * looks for the held item under the touch. Each scroll change is followed by updateScroll, which
 * feeds the change to the layout.
 */
package com.valnezo.sdk.scroll;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnezo.sdk.layout.LayoutItem;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ScrollContainer container;

    GestureListener(ScrollContainer container) {
        this.container = container;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        container.scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (container) {
            // Velocity is negated so its sign matches distanceX in onScroll; the bounds are left
            // open, and clamping happens in the layout's scrollBy.
            container.scroller.fling(container.scrollX, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        container.updateScroll();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (container) {
            // Only the integer part of each drag step is kept, so fractional distances are
            // dropped.
            container.scrollX += (int) distanceX;
        }
        container.updateScroll();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (Object i : container.layout.visibleItems) {
            LayoutItem item = (LayoutItem) i;
            // Item bounds are offset by the item's slot, only x is tested, and the first hit wins.
            if (e.getX() < item.getSlot() + item.getEnd() &&
                    e.getX() > item.getSlot() + item.getStart()) {
                container.onItemClick(item);
                break;
            }
        }
        return true;
    }
}
