/*
 * A view group that turns touch gestures into scrolling of the item scroller in layout, which
 * subclasses must set. Touches go to the gesture listener, which changes scrollX or starts the
 * fling scroller. updateScroll then hands the change since its last call to layout.scrollBy,
 * refreshes held items, redraws, and reposts itself while a fling runs. scrollX and scroller are
 * shared with the listener within this package.
 */
package com.valnezo.sdk.scroll;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.sdk.callback2.SizedImage;
import com.valnezo.sdk.layout.ItemScroller;
import com.valnezo.sdk.layout.LayoutItem;

public abstract class ScrollContainer<I extends SizedImage, E extends LayoutItem<I>, W extends ItemScroller<I, E>> extends ViewGroup {
    private GestureDetector gestureDetector;
    Scroller scroller;
    private int lastScrollX = 0;
    int scrollX = 0;

    protected W layout;

    public ScrollContainer(Context context) {
        super(context);
        scroller = new Scroller(context);
        // Doubled friction makes flings stop sooner than the platform default.
        scroller.setFriction(ViewConfiguration.getScrollFriction() * 2);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
    }

    protected void updateScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        // dx is last minus current, so scrollX growing by 30 gives scrollBy(-30), moving content
        // toward the end.
        int dx = lastScrollX - scrollX;
        lastScrollX = scrollX;
        // A clamped scroll also ends the fling, so it stops pushing against an end.
        if (layout.scrollBy((float) dx)) {
            scroller.forceFinished(true);
        }

        for (LayoutItem item : layout.visibleItems) {
            item.onRefresh();
        }

        invalidate();

        // A new ScrollRunnable is posted each frame until the scroller finishes.
        if (!scroller.isFinished()) {
            post(new ScrollRunnable(this));
        }
    }

    protected abstract void onItemClick(E iv);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout pass reapplies the scroll, with dx 0 when nothing moved, so the layout fills
        // its items even without movement.
        updateScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // The non-short-circuit or lets the gesture detector see every event even when a child
        // handled it.
        return gestureDetector.onTouchEvent(event) | handled;
    }

    @Override
    public void addView(View child) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addViewInLayout adds the child without requesting another layout pass.
        addViewInLayout(child, -1, p);
    }
}
