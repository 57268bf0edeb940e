/*
 * Turns keyboard pager events into selection updates on the panel. A forward shift selects the
 * panel's previous (top) neighbour, a backward shift selects the next (bottom) one, and a settle
 * selects the reported tab and page.
 */
package com.valnezo.store.widget;

import com.valnezo.store.emojipreview.KeyboardPager;

class PanelListener implements KeyboardPager.PagerListener {
    final StorePanel panel;

    PanelListener(StorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onShiftedForward() {
        panel.scheduleUpdate(panel.topIndex, panel.topOffset);
    }

    @Override
    public void onShiftedBackward() {
        panel.scheduleUpdate(panel.bottomIndex, panel.bottomOffset);
    }

    @Override
    public void onPageSettled(int index, int position) {
        panel.scheduleUpdate(index, position);
    }
}
