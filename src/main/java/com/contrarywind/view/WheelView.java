package com.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.contrarywind.scroll.InertiaScrollTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择控件：惯性滚动由 InertiaScrollTask 推进，消息 1000 重绘，2000 滚动结束后对齐到最近的一项
 */
public class WheelView extends View {

    public static final int WHAT_INVALIDATE = 1000;
    public static final int WHAT_SETTLE = 2000;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_INVALIDATE) {
                invalidate();
            } else if (msg.what == WHAT_SETTLE) {
                settle();
            }
        }
    };

    private float totalScrollY;
    private float itemHeight = 48f;
    private int initPosition;
    private int itemsCount;
    private int selectedItem;
    private boolean loop;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 惯性滚动：velocityY 为手指离开时的速度
    public void scrollBy(float velocityY) {
        stopScroll();
        future = executor.scheduleWithFixedDelay(new InertiaScrollTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    // 停止正在进行的滚动
    public void stopScroll() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    // 是否循环滚动
    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        this.selectedItem = initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    // 对齐到最近的一项
    private void settle() {
        if (itemsCount == 0) {
            return;
        }
        int offset = Math.round(totalScrollY / itemHeight);
        int item = initPosition + offset;
        if (loop) {
            item = ((item % itemsCount) + itemsCount) % itemsCount;
        } else {
            item = Math.max(0, Math.min(itemsCount - 1, item));
            offset = item - initPosition;
        }
        totalScrollY = offset * itemHeight;
        selectedItem = item;
        invalidate();
    }
}
