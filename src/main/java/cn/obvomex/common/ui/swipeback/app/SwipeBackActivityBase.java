package cn.obvomex.common.ui.swipeback.app;

import cn.obvomex.common.ui.swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout();

    /**
     * Turns the swipe-back gesture on or off; the shown implementation forwards the flag to
     * SwipeBackLayout.setEnableGesture.
     */
    public void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public void scrollToFinishActivity();
}
