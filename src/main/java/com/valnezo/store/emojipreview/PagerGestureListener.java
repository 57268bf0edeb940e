/*
 * Feeds drags and flings into the pager's shared state. A fling stores the horizontal velocity. A
 * drag moves offsetX, clamps it at zero toward a side with no neighbour, and lays the panels out
 * again.
 */
package com.valnezo.store.emojipreview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final KeyboardPager pager;

    PagerGestureListener(KeyboardPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (pager) {
            pager.velocity = velocityX;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (pager) {
            // distanceX is the previous x minus the current x, so subtracting it moves the pages
            // with the finger.
            pager.offsetX -= distanceX;
            if (pager.atStart && pager.offsetX > 0) {
                pager.offsetX = 0;
            } else if (pager.atEnd && pager.offsetX < 0) {
                pager.offsetX = 0;
            }
        }
        pager.layoutPages();
        return true;
    }
}
