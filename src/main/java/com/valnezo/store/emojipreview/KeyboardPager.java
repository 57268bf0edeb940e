/*
 * Shows three preview panels side by side (left, center, right) and lets the user drag or fling
 * between them. A gesture listener writes offsetX, velocity and the drag limits held here. On
 * finger up or cancel, the pager picks a target offset and rotates the three panel references so
 * the incoming page becomes center. It then runs a Scroller from the shifted offset back to zero.
 * layoutPages re-posts itself every frame until the scroll ends, and then delivers any pending
 * settle callback. bindPages gives each panel its content and sets the drag limits.
 */
package com.valnezo.store.emojipreview;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.store.keyboard.tab.PageItem;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.StorePanel;

public class KeyboardPager extends ViewGroup {

    public interface PagerListener {
        void onShiftedForward();
        void onPageSettled(int tabKind, int tabIndex);
        void onShiftedBackward();
    }

    /**
     * The three role fields are swapped as pages change, while the children themselves stay where
     * addView put them.
     */
    EmojiPreviewPanel leftPage;

    EmojiPreviewPanel centerPage;

    EmojiPreviewPanel rightPage;

    /**
     * True when there is no page to the left; it blocks dragging rightward and a forward fling.
     * bindPages sets it from a null left page, and a forward shift forces it true until bindPages
     * runs again.
     */
    boolean atStart = true;

    /**
     * Mirror of atStart for the right side; a backward shift forces it true.
     */
    boolean atEnd = true;

    /**
     * Last horizontal fling speed in px/s, written by the gesture listener; positive means
     * rightward, which brings the left page in. layoutPages clears it once the scroller has
     * finished.
     */
    float velocity = 0.0f;

    /**
     * Horizontal position of the center panel in px: 0 means centered, positive reveals the left
     * panel, negative reveals the right one.
     */
    float offsetX = 0.0f;
    /**
     * Added to the scroller's current x while an animation runs, and reset to 0 when it finishes;
     * the pending rotations in layoutPages set it to plus or minus the width.
     */
    private int baseOffsetX = 0;
    private boolean pendingPrev = false;
    private boolean pendingNext = false;

    private final GestureDetector gestureDetector;

    private final Scroller scroller;

    private final DTStoreKeyboard keyboard;

    private PagerListener listener;

    /**
     * A value of -1 means no settle report is due; when it is 0 or more, layoutPages reports it
     * and clears it once the scroll finishes.
     */
    private int pendingPage = -1;

    private int pendingIndex = -1;

    public KeyboardPager(
        Activity activity,
        DTStoreKeyboard keyboard,
        StorePanel parent
    ) {
        super(activity);
        this.keyboard = keyboard;
        leftPage =
            new EmojiPreviewPanel(
                activity,
                parent
            );
        addView(
            leftPage
        );
        rightPage =
            new EmojiPreviewPanel(
                activity,
                parent
            );
        addView(
            rightPage
        );
        centerPage =
            new EmojiPreviewPanel(
                activity,
                parent
            );
        // Added last, so at first this panel draws above the two side panels.
        addView(
            centerPage
        );
        scroller =
            new Scroller(
                activity
            );
        PagerGestureListener gestureListener =
            new PagerGestureListener(
                this
            );
        gestureDetector =
            new GestureDetector(
                activity,
                gestureListener
            );
    }

    /**
     * Steps the scroller and, while it moves, takes offsetX from baseOffsetX plus its current x.
     * It then places the panels one width apart. For example, with w=1000 and offsetX=-250, left
     * spans -1250..-250, center spans -250..750 and right spans 750..1750.
     */
    final void layoutPages() {
        int w = getWidth();
        int h = getHeight();
        if (
            scroller.computeScrollOffset()
        ) {
            offsetX =
                baseOffsetX +
                    scroller.getCurrX();
        }
        leftPage.layout(
            Math.round(
                offsetX - w
            ),
            0,
            Math.round(
                offsetX
            ),
            h
        );
        centerPage.layout(
            Math.round(
                offsetX
            ),
            0,
            Math.round(
                offsetX + w
            ),
            h
        );
        rightPage.layout(
            Math.round(
                offsetX + w
            ),
            0,
            Math.round(
                offsetX + w * 2
            ),
            h
        );
        if (
            !scroller.isFinished()
        ) {
            // A rotation is only considered while the center is pushed right.
            if (
                offsetX > 0
            ) {
                if (
                    pendingPrev
                ) {
                    pendingPrev = false;
                    // Old left becomes center; offsetX drops by w so that panel stays exactly
                    // where it was on screen, since its left edge was offsetX - w.
                    EmojiPreviewPanel t =
                        rightPage;
                    rightPage =
                        centerPage;
                    centerPage =
                        leftPage;
                    leftPage = t;
                    offsetX -= w;
                    baseOffsetX = -w;
                } else if (
                    pendingNext
                ) {
                    pendingNext = false;
                    // Old right becomes center; offsetX rises by w so that panel keeps its screen
                    // position.
                    EmojiPreviewPanel t =
                        leftPage;
                    leftPage =
                        centerPage;
                    centerPage =
                        rightPage;
                    rightPage = t;
                    offsetX += w;
                    baseOffsetX = w;
                }
            }
            // Re-running layout on the next message keeps the animation going until the scroller
            // reports finished.
            post(
                this::refresh
            );
        } else {
            if (
                velocity != 0
            ) {
                velocity = 0;
            }
            // Clearing the base means later drags and layouts use offsetX alone.
            baseOffsetX = 0;
            if (
                pendingPage >= 0 &&
                    listener != null
            ) {
                listener.onPageSettled(
                    pendingPage,
                    pendingIndex
                );
                pendingPage = -1;
                pendingIndex = -1;
            }
        }
    }

    private void refresh() {
        layoutPages();
        invalidate();
    }

    /**
     * Each value goes to that panel's setPreviewScale; a value of -2 or less leaves that panel
     * unchanged.
     */
    public void setOffsets(
        float leftOffset,
        float centerOffset,
        float rightOffset
    ) {
        setLeftOffset(
            leftOffset
        );
        setCenterOffset(
            centerOffset
        );
        setRightOffset(
            rightOffset
        );
    }

    public void setLeftOffset(
        float leftOffset
    ) {
        if (
            leftOffset > -2.0f
        ) {
            leftPage.setPreviewScale(
                leftOffset
            );
        }
    }

    public void setCenterOffset(
        float centerOffset
    ) {
        if (
            centerOffset > -2.0f
        ) {
            centerPage.setPreviewScale(
                centerOffset
            );
        }
    }

    public void setRightOffset(
        float rightOffset
    ) {
        if (
            rightOffset > -2.0f
        ) {
            rightPage.setPreviewScale(
                rightOffset
            );
        }
    }

    public void setListener(
        PagerListener listener
    ) {
        this.listener = listener;
    }

    /**
     * Fills the three panels and marks only the center one active. A null side page sets atStart
     * or atEnd, which stops both dragging and flinging toward that side.
     */
    public void bindPages(
        boolean animate,
        int leftTabKind,
        int leftTabIndex,
        PageItem left,
        int tabKind,
        int tabIndex,
        PageItem center,
        int rightTabKind,
        int rightTabIndex,
        PageItem right
    ) {
        centerPage.setPage(
            tabKind,
            tabIndex,
            center
        );
        leftPage.setPage(
            leftTabKind,
            leftTabIndex,
            left
        );
        rightPage.setPage(
            rightTabKind,
            rightTabIndex,
            right
        );
        if (
            animate
        ) {
            centerPage.setActive(
                false
            );
        }
        centerPage.setActive(
            true
        );
        leftPage.setActive(
            false
        );
        rightPage.setActive(
            false
        );
        atStart =
            left ==
                null;
        atEnd =
            right ==
                null;
    }

    @Override
    public boolean dispatchTouchEvent(
        MotionEvent ev
    ) {
        // Children see the event first, so taps inside a panel are handled before paging is
        // considered.
        boolean decision =
            super.dispatchTouchEvent(
                ev
            );
        // A new touch after the scroller has stopped clears the keyboard's transition flag, so
        // input is ignored only while an animation is still running.
        if (
            ev.getAction() ==
                MotionEvent.ACTION_DOWN &&
                scroller.isFinished()
        ) {
            keyboard.setInTransition(
                false
            );
        }
        if (
            !keyboard.isInTransition()
        ) {
            decision |=
                gestureDetector.onTouchEvent(
                    ev
                );
            // On release, choose where the pages should come to rest and animate there.
            if (
                ev.getAction() ==
                    MotionEvent.ACTION_UP ||
                    ev.getAction() ==
                        MotionEvent.ACTION_CANCEL
            ) {
                int width =
                    getWidth();
                int oldX =
                    Math.round(
                        offsetX
                    );
                int newX;
                int dx;
                int duration;
                // A fast fling moves to the neighbouring page, otherwise snap to the nearest one.
                if (
                    velocity >
                        width /
                            2.0f &&
                        !atStart
                ) {
                    newX =
                        width;
                    dx =
                        newX -
                            oldX;
                    // The duration scales with distance over fling speed. Example: width 1000,
                    // offsetX 300, velocity 2000 gives dx=700 and 700*1300/2000 = 455 ms.
                    duration =
                        Math.round(
                            Math.abs(
                                dx
                            ) *
                                1300 /
                                velocity
                        );
                } else if (
                    velocity <
                        -(width /
                            2.0f) &&
                        !atEnd
                ) {
                    newX =
                        -width;
                    dx =
                        newX -
                            oldX;
                    // velocity is negative here, so the leading minus keeps the duration positive.
                    // Example: offsetX -300, velocity -2000 gives dx=-700 and 455 ms.
                    duration =
                        Math.round(
                            -Math.abs(
                                dx
                            ) *
                                1300 /
                                velocity
                        );
                } else if (
                    offsetX <=
                        width /
                            2.0f &&
                        offsetX >
                            -(width /
                                2.0f)
                ) {
                    newX =
                        0;
                    dx =
                        newX -
                            oldX;
                    // Without a fling, one full width takes 1000 ms. Example: width 1000, offsetX
                    // 200 snaps back with dx=-200 in 200 ms.
                    duration =
                        Math.round(
                            Math.abs(
                                dx
                            ) *
                                1000.0f /
                                width
                        );
                } else if (
                    offsetX <=
                        -(width /
                            2.0f)
                ) {
                    newX =
                        -width;
                    dx =
                        newX -
                            oldX;
                    duration =
                        Math.round(
                            Math.abs(
                                dx
                            ) *
                                1000.0f /
                                width
                        );
                } else {
                    // Reached when offsetX is more than half a width to the right, so the left
                    // page is taken.
                    newX =
                        width;
                    dx =
                        newX -
                            oldX;
                    duration =
                        Math.round(
                            Math.abs(
                                dx
                            ) *
                                1000.0f /
                                width
                        );
                }
                // After the rotation, oldX is shifted by a width so the new center stays put on
                // screen, and the scroll then ends at 0. Example: width 1000 and oldX 300 become
                // -700, and a scroll of dx=700 brings it to 0.
                if (
                    newX ==
                        width
                ) {
                    EmojiPreviewPanel t =
                        rightPage;
                    rightPage =
                        centerPage;
                    centerPage =
                        leftPage;
                    leftPage = t;
                    oldX -= width;
                    offsetX = oldX;
                    atStart = true;
                    if (
                        listener !=
                            null
                    ) {
                        // Lets the owner rebind the new neighbours through bindPages.
                        listener.onShiftedForward();
                    }
                } else if (
                    newX ==
                        -width
                ) {
                    EmojiPreviewPanel t =
                        leftPage;
                    leftPage =
                        centerPage;
                    centerPage =
                        rightPage;
                    rightPage = t;
                    oldX += width;
                    offsetX = oldX;
                    atEnd = true;
                    if (
                        listener !=
                            null
                    ) {
                        listener.onShiftedBackward();
                    }
                }
                // When there is no distance to cover, nothing animates and the transition flag
                // stays clear.
                if (dx != 0) {
                    scroller.startScroll(
                        oldX,
                        0,
                        dx,
                        0,
                        duration
                    );
                    // Calling layoutPages once starts the posted refresh loop; the transition flag
                    // then blocks gesture handling until a later down event finds the scroller
                    // finished.
                    layoutPages();
                    keyboard.setInTransition(
                        true
                    );
                }
            }
        }
        return decision;
    }

    @Override
    protected void onMeasure(
        int widthMeasureSpec,
        int heightMeasureSpec
    ) {
        // Every panel gets the pager's own specs, so each can be as large as the pager.
        leftPage.measure(
            widthMeasureSpec,
            heightMeasureSpec
        );
        centerPage.measure(
            widthMeasureSpec,
            heightMeasureSpec
        );
        rightPage.measure(
            widthMeasureSpec,
            heightMeasureSpec
        );
        super.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec
        );
    }

    @Override
    protected void onLayout(
        boolean changed,
        int l,
        int t,
        int r,
        int b
    ) {
        // The bounds passed in are ignored; placement depends only on offsetX and the pager's
        // current size.
        layoutPages();
    }
}
