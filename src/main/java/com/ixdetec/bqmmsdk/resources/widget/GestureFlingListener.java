/*
 * Turns a horizontal fling into a slide of the SlidingPanel's content, but only while swiping is
 * enabled and a fling is pending.
 */
package com.ixdetec.bqmmsdk.resources.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {

    final SlidingPanel panel;

    GestureFlingListener(SlidingPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (panel.swipeEnabled) {
            if (panel.flingPending) {
                // A fling only slides while the offset is within a fifth of the content width
                int edge = panel.content.getWidth() / 5;
                // For a content width of 500, edge is 100: a fast rightward fling slides only
                // while the offset is above -100, and a fast leftward one only while it is below
                // 100.
                if (velocityX > panel.velocityThreshold) {
                    if (panel.offset > -edge) {
                        panel.content.slide(true, velocityX);
                    }
                } else if (velocityX < -panel.velocityThreshold && panel.offset < edge) {
                    panel.content.slide(true, velocityX);
                }

                // Cleared after any fling, sliding or not, so one pending fling slides the content
                // at most once; returning false leaves the event unconsumed.
                panel.flingPending = false;
            }

        }
        return false;
    }
}
