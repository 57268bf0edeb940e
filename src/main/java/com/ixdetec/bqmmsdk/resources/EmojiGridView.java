/*
 * A GridView that measures to its full content height and, once a drag is started, reports which
 * grid cell is under the finger as it moves. startDrag arms the tracking and stops parent views
 * from intercepting touches. onTouchEvent records the down cell, compares each move's cell with
 * the last one and notifies the listener on changes. Finger up or cancel ends the drag and reports
 * -1.
 */
package com.ixdetec.bqmmsdk.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class EmojiGridView extends GridView {
    private OnPositionChangedListener positionListener;
    private int lastPosition;
    private int downX = -1;
    private int downY = -1;
    private boolean dragging = false;
    private int pointerId = -1;
    private boolean touchEnabled = true;

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    public EmojiGridView(Context context) {
        super(context);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes a huge AT_MOST height so the grid measures every row and takes its full content
        // height, instead of scrolling inside a bounded height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId != -1) {
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    // pointToPosition returns -1 (INVALID_POSITION) when the point is between or
                    // outside cells, so the listener can receive -1 mid-drag as well as at the
                    // end.
                    int position = pointToPosition(downX, downY);
                    // Only changes are reported: moving within the same cell sends nothing, and
                    // nothing is sent until startDrag has set dragging.
                    if (dragging && position != lastPosition) {
                        lastPosition = position;
                        if (positionListener != null) {
                            positionListener.onPositionChanged(position);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                stopDrag();
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                pointerId = ev.getPointerId(0);
                if (isEnabled()) {
                    // Lays out children before mapping the point so pointToPosition works against
                    // current cell positions; seeding lastPosition with the down cell means the
                    // first move over that same cell is not reported.
                    layoutChildren();
                    lastPosition = pointToPosition(downX, downY);
                    break;
                } else if (!isEnabled()){
                    // Returning false for a disabled grid means it receives no further events of
                    // this gesture.
                    return false;
                }
        }
        return super.onTouchEvent(ev);
    }

    public void startDrag(int position) {
        if (isTouchEnabled()) {
            // Keeps parent views from taking over the following move events, so the drag keeps
            // reaching this view.
            requestDisallowInterceptTouchEvent(true);
            dragging = true;
        }
    }

    /**
     * Reports -1 on every finger up or cancel, even when no drag was active, so the listener can
     * clear whatever it shows for a cell.
     */
    private void stopDrag() {
        dragging = false;
        if (positionListener != null) {
            positionListener.onPositionChanged(-1);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

}
