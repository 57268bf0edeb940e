/*
 * Implements an endless horizontal pager from three GifImageView pages, left, centre and right,
 * laid out around a single offsetX. Drags and scroller animation both change offsetX. layoutPages
 * applies it and, once the centre has moved past half a page, rotates the three views and reports
 * onPrevious or onNext so the owner can rebind content. A touch-up or cancel runs settle, which
 * animates to the neighbouring or current page, and reset starts the same animation without a
 * touch.
 */
package com.valnezo.store.widget2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.GifImageView;

public class CarouselLayout extends ViewGroup {

    private Runnable touchUpAction;
    Runnable tapAction;
    Runnable scrollStartAction;
    private PageChangeListener listener;
    final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Horizontal fling speed stored by the gesture listener; settle reads it and sets it back to
     * zero.
     */
    float velocity = 0.0f;
    final int flingThreshold;
    /**
     * Pixel offset of the centre page from this view's left edge; the page rotation in layoutPages
     * keeps it within about half a width either way.
     */
    float offsetX = 0.0f;
    /**
     * Scroller x at the previous frame, so each frame adds only the change since then to offsetX.
     */
    private int lastScrollX = 0;
    boolean dragging = false;
    /**
     * True while a settle animation runs; onDown uses it to turn a touch on a moving page into a
     * drag.
     */
    boolean settling = false;
    private GifImageView centerPage;
    private GifImageView rightPage;
    private GifImageView leftPage;

    public CarouselLayout(Context context) {
        super(context);

        this.setBackgroundColor(-16776961);
        this.setFocusable(true);
        this.flingThreshold = DisplayUtils2.dpToPx(context, 400.0f);

        this.leftPage = new GifImageView(context);
        this.leftPage.setBackgroundColor(-16776961);
        this.addView(this.leftPage);

        this.rightPage = new GifImageView(context);
        this.rightPage.setBackgroundColor(-16711936);
        this.addView(this.rightPage);

        this.centerPage = new GifImageView(context);
        this.centerPage.setBackgroundColor(-65536);
        this.addView(this.centerPage);

        this.scroller = new Scroller(context);
        CarouselGestureListener gestureListener = new CarouselGestureListener(this);
        this.gestureDetector = new GestureDetector(context, gestureListener);
    }

    public GifImageView getLeftPage() {
        return this.leftPage;
    }

    public GifImageView getCenterPage() {
        return this.centerPage;
    }

    public GifImageView getRightPage() {
        return this.rightPage;
    }

    public void reset() {
        // A negative velocity of twice the fling threshold works like a leftward fling: when it is
        // beyond half the width, settle heads one width left, which ends in shiftBackward and
        // onNext.
        this.velocity = -this.flingThreshold * 2;
        settle();
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTapListener(Runnable runnable) {
        this.tapAction = runnable;
    }

    public void setOnScrollStartListener(Runnable runnable) {
        this.scrollStartAction = runnable;
    }

    public void setOnTouchUpListener(Runnable runnable) {
        this.touchUpAction = runnable;
    }

    // Scrolls to the neighbouring page after a fast fling, otherwise back to the current one.
    private void settle() {
        int duration;
        // Velocity is compared with half the width. Above it the target is one width right, below
        // its negative one width left, otherwise the current page. A 1000 px page at offset 0
        // flung at -1600 takes round(1000 × 1300 / 1600) = 813 ms, and snapping back from offset
        // 300 takes 300 ms.
        int offset = Math.round(this.offsetX);
        int contentWidth = this.getWidth();
        float half = contentWidth / 2.0f;


        int targetOffset;
        if (this.velocity > half) {
            targetOffset = contentWidth - offset;
            duration = Math.round(Math.abs(targetOffset) * 1300.0f / this.velocity);
        } else if (this.velocity < -half) {
            targetOffset = -contentWidth - offset;
            duration = Math.round(-Math.abs(targetOffset) * 1300.0f / this.velocity);
        } else {
            targetOffset = 0 - offset;
            duration = Math.round(Math.abs(targetOffset) * 1000.0f / contentWidth);
        }

        this.velocity = 0.0f;
        // Nothing starts when the page already sits at the target. The scroller starts at x 0 and
        // lastScrollX is reset, so layoutPages adds only relative movement to the current offsetX.
        if (targetOffset != 0) {
            this.settling = true;
            this.dragging = false;

            this.velocity = 0.0f;
            this.scroller.startScroll(0, 0, targetOffset, 0, duration);
            this.lastScrollX = 0;
            layoutPages();
        }
    }

    final void layoutPages() {
        int contentWidth = this.getWidth();
        int contentHeight = this.getHeight();
        // computeScrollOffset moves the animation to the current time; adding the change since
        // lastScrollX lets an animation continue from wherever a drag left the page.
        boolean scrolling = this.scroller.computeScrollOffset();

        if (scrolling) {
            int currentX = this.scroller.getCurrX();
            this.offsetX += (currentX - this.lastScrollX);
            this.lastScrollX = currentX;
        }

        float threshold = contentWidth / 2.0f;
        // Crossing half a width swaps roles instead of moving views: with width 1000 and offsetX
        // 600, shiftForward makes offsetX -400, and the old left page, already spanning -400 to
        // 600, becomes the centre.
        if (this.offsetX > threshold) {
            shiftForward(contentWidth);
        } else if (this.offsetX <= -threshold) {
            shiftBackward(contentWidth);
        }

        int roundOffset = Math.round(this.offsetX);
        int leftX = roundOffset - contentWidth;
        int rightX = roundOffset + contentWidth;
        this.leftPage.layout(leftX, 0, Math.round(this.offsetX), contentHeight);
        this.centerPage.layout(roundOffset, 0, rightX, contentHeight);
        this.rightPage.layout(rightX, 0, rightX + contentWidth, contentHeight);
        // While the scroller runs, the next frame is posted to this view's queue, so each message
        // advances the animation by one layoutPages call; when it has finished, settling is
        // cleared.
        if (!this.scroller.isFinished()) {
            this.post(() -> CarouselLayout.this.postLayout());
        } else if (this.settling) {
            this.settling = false;
        }

    }

    private void postLayout() {
        this.layoutPages();
        this.invalidate();
    }



    private void shiftForward(int width) {
        // The right page, now out of view, is reused as the new left page; the listener then
        // rebinds content for the new centre.
        GifImageView temp = this.centerPage;
        this.centerPage = this.leftPage;



        this.leftPage = this.rightPage;
        this.rightPage = temp;



        this.offsetX -= width;
        PageChangeListener l = this.listener;
        if (l != null) {
            l.onPrevious();
        }
    }

    private void shiftBackward(int width) {
        // Mirror of shiftForward: the out-of-view left page is reused on the right before onNext
        // rebinds content.
        GifImageView temp = this.centerPage;
        this.centerPage = this.rightPage;



        this.rightPage = this.leftPage;



        this.leftPage = temp;



        this.offsetX += width;
        PageChangeListener l = this.listener;
        if (l != null) {
            l.onNext();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a fling on ACTION_UP has already stored its velocity when
        // settle reads it. Touch-up also runs the touch-up action, while cancel only settles.
        boolean consumed = this.gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        if (MotionEvent.ACTION_UP == action) {
            settle();
            if (this.touchUpAction != null) {
                this.touchUpAction.run();
            }
        } else if (MotionEvent.ACTION_CANCEL == action) {
            settle();
        }

        return consumed;
    }

    public interface PageChangeListener {



        void onPrevious();

        void onNext();
    }

}
