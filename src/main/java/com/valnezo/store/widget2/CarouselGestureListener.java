/*
 * Turns gestures on a CarouselLayout into its drag state by writing the carousel's dragging,
 * settling, velocity and offsetX fields directly and calling layoutPages. The settle on touch-up
 * is left to CarouselLayout. A horizontal drag, or catching a page that is still moving, tells the
 * parent to stop intercepting the touch.
 */
package com.valnezo.store.widget2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

class CarouselGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CarouselLayout carousel;

    CarouselGestureListener(CarouselLayout carouselLayout) {
        this.carousel = carouselLayout;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Touching down stops any running scroll; if a settle animation was under way, the touch
        // becomes a drag at once, so the page is caught where it is.
        this.carousel.scroller.forceFinished(true);
        if (this.carousel.settling) {
            this.carousel.dragging = true;
            ViewParent p = this.carousel.getParent();
            if (p != null) {
                p.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            this.carousel.dragging = false;
        }
        this.carousel.settling = false;
        return true;

    }



    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Flings at or below the threshold leave velocity unchanged. The stored value is read by
        // settle, which CarouselLayout runs on ACTION_UP after the detector has called this.
        if (Math.abs(velocityX) > this.carousel.flingThreshold) {
            this.carousel.velocity = velocityX;
            return true;

        }

        return false;

    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag starts only when horizontal movement is more than twice the vertical; e.g. 10 px
        // across with 4 px down starts one, 10 with 6 does not. distanceX is the old position
        // minus the new one, so subtracting it moves the pages with the finger.
        if (!this.carousel.dragging && Math.abs(distanceX) > Math.abs(distanceY) * 2.0f) {
            this.carousel.dragging = true;
            if (this.carousel.scrollStartAction != null) {
                this.carousel.scrollStartAction.run();
            }

            ViewParent p = this.carousel.getParent();
            if (p != null) {
                p.requestDisallowInterceptTouchEvent(true);
            }
        }
        if (this.carousel.dragging) {
            this.carousel.offsetX -= distanceX;

            this.carousel.layoutPages();
        }

        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.carousel.tapAction != null) {
            this.carousel.tapAction.run();
        }
        return true;
    }
}
