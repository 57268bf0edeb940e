/*
 * Places one SelectableIconView inside a TabStripView as a recyclable layout item. onBind adds the
 * view and picks its icon from the bound ItemSize, onRefresh positions it, and onRecycle detaches
 * and clears it. The attached flag, set in onBind and cleared in onRecycle, is what isVisible
 * reports.
 */
package com.valnezo.store.tabicon;

import android.graphics.drawable.Drawable;

import com.valnezo.sdk.layout.LayoutItem;
import com.valnezo.store.keyboard.tab.ItemSize;
import com.valnezo.store.emojipreview.SelectableIconView;
import com.valnezo.store.emojipreview.TabStripView;
import com.ixdetec.bqmmsdk.image2.EmojiSpans;

public class TabIconController extends LayoutItem<ItemSize> {
    private final TabStripView container;
    public final SelectableIconView view;
    private boolean attached;

    public TabIconController(TabStripView stripView) {
        this.container = stripView;
        this.view = new SelectableIconView(stripView.getContext());
    }


    /**
     * The icon is chosen by priority: a non-null item's chat icon first, then the locked,
     * selectable and hidden flags in that order. If none applies, no icon is set.
     */
    @Override
    public void onBind() {
        this.container.addView(this.view);
        ItemSize ics = getData();
        if (ics.item != null) {
            this.view.setIcon(false, ics.item.chatIcon);
        } else if (ics.isLocked) {
            this.view.setIcon(true, "bqmm_recommand3x.png");
        } else if (ics.isSelectable) {
            this.view.setIcon(true, "dtstore_tab_collection.png");
        } else if (ics.isHidden) {
            this.view.setDrawable(EmojiSpans.getChatIcon());
        }

        attached = true;
    }

    @Override
    public boolean isVisible() {
        return attached;
    }

    @Override
    public void onRecycle() {
        this.container.removeView(this.view);
        this.view.setDrawable((Drawable) null);
        attached = false;
    }

    @Override
    public void onRefresh() {
        // Both horizontal edges are shifted by slot and rounded, e.g. start 10.4 with slot 5 gives
        // a left edge of 15; position and span serve as top and bottom.
        int l = Math.round(this.start + this.slot);
        int r = Math.round(this.end + this.slot);
        this.view.layout(l, this.position, r, this.span);
    }
}
