package com.valnezo.sdk.widget.promotion.sticker;

import com.valnezo.sdk.e.grid.GifGridView;
import com.valnezo.sdk.layout.ItemScroller;
import com.valnezo.sdk.layout.LayoutItem;

public class StickerItemList extends ItemScroller {

    private boolean trending;
    private GifGridView container;

    @Override
    protected LayoutItem newItem() {
        return getContentSize();
    }

    public StickerItemList(GifGridView container) {
        this.container = container;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
        for (StickerItem item : visibleItems) {
            item.setTrending(trending);
        }
        for (StickerItem item : recycledItems) {
            item.setTrending(trending);
        }
    }

    protected StickerItem getContentSize() {
        return new StickerItem(trending, container);
    }

    public void extendItems() {
        int newEnd = getItemCount();
        if (newEnd > this.offset) {
            if (lastIndex == this.offset) {
                end = start + getItemLength(this.offset);
                visibleItems.addLast(createItem(lastIndex, start, end));
            }
            for (int i = this.offset; i < newEnd; ++i) {
                maxOffset += getItemLength(i);
            }
            this.offset = newEnd;
        }
    }
}
