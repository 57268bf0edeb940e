/*
 * Base for one item placed by the item scroller. It holds the bound image, its start and end along
 * the scroll direction, a slot offset, and a position and span, and it leaves visibility, binding,
 * recycling and refreshing to subclasses.
 */
package com.valnezo.sdk.layout;

import com.valnezo.sdk.callback2.SizedImage;

public abstract class LayoutItem<T extends SizedImage> {
    private T data;

    protected int slot;
    protected float start, end;
    protected int position, span;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public abstract boolean isVisible();

    public abstract void onBind();

    public abstract void onRecycle();

    public abstract void onRefresh();

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    /**
     * Package-private, so only the scroller in this package moves items; start and end are always
     * shifted together by the scroll distance.
     */
    void shiftStart(float offset) {
        start += offset;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    void shiftEnd(float offset) {
        end += offset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSpan(int span) {
        this.span = span;
    }
}
