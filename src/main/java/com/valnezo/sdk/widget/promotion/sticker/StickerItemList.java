/*
 * Scrolls StickerItem cells for a GifGridView and keeps every cell's trending flag in step.
 * extendItems grows the scroll extent when more results arrive.
 */
package com.valnezo.sdk.widget.promotion.sticker;

import com.valnezo.sdk.e.grid.GifGridView;
import com.valnezo.sdk.layout.ItemScroller;
import com.valnezo.sdk.loader.ResultLoader;

public class StickerItemList extends ItemScroller<ResultLoader.ResultItem, StickerItem> {

    private boolean trending;
    private GifGridView container;

    @Override
    protected StickerItem newItem() {
        // Each new cell takes the trending flag current at the time it is built.
        return getContentSize();
    }

    public StickerItemList(GifGridView container) {
        this.container = container;
    }

    /**
     * Recycled cells are updated too, so a reused cell picks the matching ad space.
     */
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

    /**
     * offset counts the items already measured. The length of each new item is added to
     * scrollLimit: going from 20 to 30 items adds the lengths of items 20 to 29 and sets offset to
     * 30. If lastIndex had reached the old end, the first new item is also placed at the trailing
     * edge. Nothing changes unless the count grew.
     */
    public void extendItems() {
        int newEnd = getItemCount();
        if (newEnd > this.offset) {
            if (lastIndex == this.offset) {
                endEdge = trailingEdge + getItemLength(this.offset);
                visibleItems.addLast(createItem(lastIndex, trailingEdge, endEdge));
            }
            for (int i = this.offset; i < newEnd; ++i) {
                scrollLimit += getItemLength(i);
            }
            this.offset = newEnd;
        }
    }
}
