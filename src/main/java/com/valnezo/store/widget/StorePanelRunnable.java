/*
 * Captures a StorePanel and fifteen values when it is built, and when run passes them in the same
 * order to that panel's applyViewState, so the call can be posted and performed later.
 */
package com.valnezo.store.widget;

import com.valnezo.store.keyboard.tab.PageItem;

import java.util.ArrayList;

public final class StorePanelRunnable implements Runnable {
    public final StorePanel f$0;
    public final ArrayList f$1;
    public final int f$2;
    public final int f$3;
    public final boolean f$4;
    public final int f$5;
    public final int f$6;
    public final PageItem f$7;
    public final int f$8;
    public final PageItem f$9;
    public final int f$10;
    public final int f$11;
    public final PageItem f$12;
    public final float f$13;
    public final float f$14;
    public final float f$15;

    /**
     * Arguments are stored unchanged. The list is kept by reference, so changes made to it before
     * run are seen by applyViewState.
     */
    public StorePanelRunnable(StorePanel storePanel, ArrayList arrayList, int i, int i2, boolean z, int i3, int i4, PageItem pageItem, int i5, PageItem pageItem2, int i6, int i7, PageItem pageItem3, float f, float f2, float f3) {
        this.f$0 = storePanel;
        this.f$1 = arrayList;
        this.f$2 = i;
        this.f$3 = i2;
        this.f$4 = z;
        this.f$5 = i3;
        this.f$6 = i4;
        this.f$7 = pageItem;
        this.f$8 = i5;
        this.f$9 = pageItem2;
        this.f$10 = i6;
        this.f$11 = i7;
        this.f$12 = pageItem3;
        this.f$13 = f;
        this.f$14 = f2;
        this.f$15 = f3;
    }

    /**
     * Every argument is read from final fields, so the call uses the values captured at
     * construction, not any later state of the caller.
     */
    public final void run() {
        this.f$0.applyViewState(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15);
    }
}
