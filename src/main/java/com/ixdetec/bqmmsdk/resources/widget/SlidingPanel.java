package com.ixdetec.bqmmsdk.resources.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 横向滑动切换内容的面板：按下后可触发一次甩动，甩动速度超过阈值时内容滑向甩动方向
 */
public class SlidingPanel extends FrameLayout {

    /** 是否允许滑动 */
    boolean swipeEnabled = true;
    /** 本次按下后还能触发一次甩动 */
    boolean flingPending;
    /** 触发滑动的最小速度（像素/秒） */
    float velocityThreshold = 500;
    /** 内容当前的横向偏移 */
    float offset;
    final Content content;
    private final GestureDetector detector;

    public SlidingPanel(Context context) {
        super(context);
        content = new Content(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(context, new GestureFlingListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            flingPending = true;
        }
        detector.onTouchEvent(ev);
        return false;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * 面板的内容
     */
    class Content extends FrameLayout {

        Content(Context context) {
            super(context);
        }

        /** 向速度方向滑过一个内容宽度；animate 为 false 时直接到位 */
        void slide(boolean animate, float velocity) {
            float target = offset + (velocity > 0 ? getWidth() : -getWidth());
            offset = target;
            if (animate) {
                animate().translationX(target).setDuration(250).start();
            } else {
                setTranslationX(target);
            }
        }
    }
}
