/*
 * Lays out sticker results in a white, scrolling grid whose StickerItemList layout holds the items
 * and places them. The owner must give the size explicitly, because onMeasure reports only the
 * stored width and height. It then feeds data with setItems and calls refresh or update so the
 * layout extends its items and the scroll position is synced. A tap retries a failed image load
 * or, once the image is ready, passes the item's keyword and data to the OnSelectListener.
 */
package com.valnezo.sdk.e.grid;

import android.content.Context;
import android.graphics.Color;

import com.valnezo.sdk.loader.ResultLoader.ResultItem;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.scroll.ScrollContainer;
import com.valnezo.sdk.visible.state.StateHolder;
import com.valnezo.sdk.widget.promotion.sticker.StickerItem;
import com.valnezo.sdk.widget.promotion.sticker.StickerItemList;

import java.util.List;

public class GifGridView extends ScrollContainer<ResultItem, StickerItem, StickerItemList> {

    private int width = 0;
    private int height = 0;

    public GifGridView(Context context) {
        super(context);

        // One dp, converted to pixels for this display, is passed three times to setPadding on the
        // layout.
        int padding = DisplayUtils2.dpToPx(context, 1.0F);
        layout = new StickerItemList(this);
        layout.setPadding(padding, padding, padding);

        setBackgroundColor(Color.WHITE);
    }

    private OnSelectListener listener;

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(StickerItem item) {
        // Taps on an item whose state is neither FAILED nor READY, such as one still loading, do
        // nothing.
        if (item.getView().getState() == StateHolder.LoadState.FAILED) {
            item.loadImage();
        } else if (item.getView().getState() == StateHolder.LoadState.READY) {
            if (listener != null) {
                final ResultItem result = item.getData();
                if (result != null) {
                    listener.onSelected(item.getKeyword(), result);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is exactly the stored width by
        // height, which are both 0 until setWidth and setHeight are called.
        setMeasuredDimension(width, height);
    }

    public void setWidth(int width, boolean fake) {
        this.width = width;
        // With fake set, the layout's view height is three times the current height, so setHeight
        // should come first for it to count; for example, a height of 200 gives 600, and a height
        // not yet set gives 0.
        if (fake) {
            layout.setViewSize(width, height * 3);
        } else {
            layout.setViewSize(width, 0);
        }
    }

    public void setHeight(int height) {

        // An unchanged height returns early and skips the relayout done by setTotalSize and
        // extendItems.
        if (height == this.height) {
            return;
        }

        this.height = height;
        layout.setTotalSize(height);
        layout.extendItems();
    }

    public int getItemCount() {
        return layout.getItems() == null ? 0 : layout.getItems().size();
    }

    public int getViewWidth() {
        return width;
    }

    public int getContentHeight() {
        // Items are extended before the scroll limit is read, so the height covers everything laid
        // out so far; the limit is then rounded to the nearest pixel.
        layout.extendItems();
        return Math.round(layout.getScrollLimit());
    }

    public void setItems(List<ResultItem> items) {
        layout.setItems(items);
    }

    public void reset() {
        layout.restart();
    }

    public void refresh() {
        layout.restart();

        layout.extendItems();

        updateScroll();
    }

    public void update() {
        layout.extendItems();

        updateScroll();
    }

    public void runWhenReady(Runnable runnable) {
        layout.setEndListener(runnable);
    }

    public void setLoading(boolean value) {
        layout.setTrending(value);
    }

    public interface OnSelectListener {

        void onSelected(String keyword, ResultItem item);

    }

}
