/*
 * Keeps a window of laid-out items over a list of sized images as the strip scrolls, recycling
 * items that leave the window and creating or reusing items as new ones enter it. A caller sets
 * sizes with setViewSize, setTotalSize and setPadding and supplies a list with setItems, then
 * calls scrollBy with each movement. scrollBy moves four edge coordinates, adds and removes items
 * at both ends, and shifts or binds the items still held. Index -1 and index count act as
 * placeholder slots of itemSize length before the first and after the last item, and subclasses
 * supply fresh item objects through newItem.
 */
package com.valnezo.sdk.layout;

import com.valnezo.sdk.callback2.SizedImage;

import java.util.LinkedList;
import java.util.List;

public abstract class ItemScroller<I extends SizedImage, E extends LayoutItem<I>> {
    private int viewExtent = 0;
    private int itemSize = 0;
    private int totalSize = 1;
    private int leadingPadding = 0;
    private int trailingPadding = 0;
    private int spacing = 0;

    public final LinkedList<E> visibleItems = new LinkedList<>();
    protected final LinkedList<E> recycledItems = new LinkedList<>();
    /**
     * Compared with the usable extent in scrollBy to decide whether scrolling is allowed; in this
     * class it is only ever set to 0.
     */
    protected float scrollLimit = 0;

    /**
     * frontEdge and leadingEdge are the end and start of the slot at firstIndex, while
     * trailingEdge and endEdge are the start and end of the slot at lastIndex.
     */
    protected float frontEdge = 0, trailingEdge = 0,
            leadingEdge = 0, endEdge = 0;
    /**
     * Total distance scrolled since reset; it starts at 0 and goes negative as content moves
     * toward the end.
     */
    private float accumulated = 0;
    /**
     * firstIndex and lastIndex may also be -1 or the item count, meaning the placeholder slots.
     */
    protected int firstIndex = -1, lastIndex = 0, offset;
    private Runnable endListener;

    private List<I> items;

    /**
     * If an end already sits on a placeholder, its outer edge is recomputed from the new itemSize
     * before that value is stored, so the placeholder takes the new length.
     */
    public void setViewSize(int viewExtent, int itemSize) {
        if (lastIndex == getItemCount()) {
            endEdge = trailingEdge + itemSize;
        }
        if (firstIndex == -1) {
            leadingEdge = frontEdge - itemSize;
        }
        this.viewExtent = viewExtent;
        this.itemSize = itemSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        restart();
    }

    public void setPadding(int leadingPadding, int trailingPadding, int spacing) {
        this.leadingPadding = leadingPadding;
        this.trailingPadding = trailingPadding;
        this.spacing = spacing;
    }

    protected abstract E newItem();

    /**
     * Leaves both ends on placeholders: the leading one spans 0 to itemSize at index -1, and the
     * trailing one also starts at 0 at index -1, so the next scrollBy refills items from index 0
     * placed after itemSize.
     */
    public void reset() {
        accumulated = 0;
        leadingEdge = 0;
        trailingEdge = 0;
        frontEdge = itemSize;
        endEdge = itemSize;
        firstIndex = -1;
        lastIndex = -1;
        for (E item : visibleItems) {
            item.onRecycle();
        }
        visibleItems.clear();
    }

    public void restart() {
        reset();
        offset = 0;
        scrollLimit = 0;
    }

    public List<? extends SizedImage> getItems() {
        return items;
    }

    public void setItems(List<I> items) {
        this.items = items;
    }

    /**
     * Returns true when the requested distance had to be clamped at either end. maxStart reaches
     * two item sizes past the usable extent, so items are created before they scroll into view.
     */
    public boolean scrollBy(float distance) {
        boolean blocked = false;
        int extent = viewExtent - spacing;
        float maxStart = extent + itemSize * 2f;

        // Example: with extent 600 and scrollLimit 400, distance becomes -accumulated and the
        // content returns to its starting offset.
        if (extent > scrollLimit) {
            // should not scroll since there are not enough items
            distance = -accumulated;
        } else {
            float newAccumulated = accumulated + distance;
            // Example: accumulated -10 and distance 30 give newAccumulated 20, which rounds above
            // 0, so distance becomes 10 and accumulated lands on 0.
            if (Math.round(newAccumulated) > 0) {
                // block because scrolling to the beginning
                distance -= newAccumulated; // distance should be equal to (0 - accumulated)
                blocked = true;
            } else if (Math.round(newAccumulated) < Math.round(extent - scrollLimit)) {
                // block because scrolling to the end
                distance += ((extent - newAccumulated) - scrollLimit); // distance should be equal to ((extent - scrollLimit) - accumulated)
                // Example: extent 500, scrollLimit 800, accumulated -290 and distance -20 give
                // newAccumulated -310, below -300, so distance becomes -10 and accumulated stops
                // at -300.
                blocked = true;
            }
        }

        // All four edges move by the clamped distance first; the loops below then rebalance which
        // indices sit at each end.
        accumulated += distance;
        frontEdge += distance;
        leadingEdge += distance;
        trailingEdge += distance;
        endEdge += distance;

        int count = getItemCount();

        // Each pass drops the first held item once its slot has scrolled fully past 0 and advances
        // firstIndex; the leading placeholder at -1 has no item to remove.
        while (Math.round(frontEdge) < 0) { // Scroll towards the end
            if (firstIndex + 1 < count) { // If the first item is not the last item
                if (firstIndex > -1) { // If the first item is not a placeholder
                    if (!visibleItems.isEmpty()) {
                        E item = visibleItems.removeFirst();
                        item.onRecycle();
                        recycledItems.offer(item);
                    }
                }
                leadingEdge = frontEdge;
                frontEdge += getItemLength(++firstIndex);
            } else {
                break;
            }
        }

        // Mirrors the loop above: while the first slot starts past 0, step back one index and
        // create its item at the front, stopping at the placeholder -1.
        while (Math.round(leadingEdge) > 0) { // Scroll towards the beginning
            if (firstIndex > -1) { // If the first item is not a placeholder
                frontEdge = leadingEdge;
                leadingEdge -= getItemLength(--firstIndex);
                if (firstIndex > -1) { // If the first item is not a placeholder
                    visibleItems.addFirst(createItem(firstIndex, leadingEdge, frontEdge));
                }
            } else {
                break;
            }
        }

        // Drops items from the back while the last slot starts beyond maxStart; the trailing
        // placeholder at count has no item, which is why lastIndex < count is checked.
        while (Math.round(trailingEdge) > Math.round(maxStart)) {
            if (lastIndex > -1) { // If the last item is not a placeholder
                if (lastIndex < count && !visibleItems.isEmpty()) {
                    E item = visibleItems.removeLast();
                    item.onRecycle();
                    recycledItems.offer(item);
                }
                endEdge = trailingEdge;
                trailingEdge -= getItemLength(--lastIndex);
            } else {
                break;
            }
        }

        // Fills the back until the last slot reaches maxStart; each time lastIndex steps onto the
        // trailing placeholder, endListener runs instead of an item being created.
        while (Math.round(endEdge) < Math.round(maxStart)) {
            if (lastIndex < count) { // If the last item is not a placeholder
                trailingEdge = endEdge;
                endEdge += getItemLength(++lastIndex);
                if (lastIndex < count) { // If the last item is not a placeholder
                    visibleItems.addLast(createItem(lastIndex, trailingEdge, endEdge));
                } else if (null != endListener) endListener.run();
            } else {
                break;
            }
        }

        // Items reporting not visible get onBind, and the others move by the same distance as the
        // edges.
        for (E item : visibleItems) {
            if (!item.isVisible()) {
                item.onBind();
            } else {
                item.shiftStart(distance);
                item.shiftEnd(distance);
            }
        }

        return blocked;
    }

    protected int getItemCount() {
        List<? extends SizedImage> items = getItems();
        return items == null ? 0 : items.size();
    }

    /**
     * The length each image's ratio is scaled against, with both paddings removed from totalSize.
     */
    private int getContentSize() {
        return totalSize - leadingPadding - trailingPadding;
    }

    /**
     * Scales an image from the two values readSize writes into whratio: for instance, content 200
     * and values 3 and 2 give 200 / 2 * 3 = 300, plus spacing. A zero second value or any other
     * out-of-range index gives 0, placeholders give itemSize, and negative lengths clamp to 0.
     */
    protected float getItemLength(int index) {
        int count = getItemCount();
        List<? extends SizedImage> items = getItems();
        if (index >= 0 && index < count) {
            SizedImage item = items.get(index);
            int[] whratio = new int[2];
            item.readSize(whratio);
            if (whratio[1] == 0) {
                return 0;
            }
            float length = (float) getContentSize() / whratio[1] * whratio[0] + spacing;
            return length < 0 ? 0 : length;
        } else if (index == -1 || index == count) {
            return itemSize; // these are placeholders
        }
        return 0;
    }

    public float getScrollLimit() {
        return scrollLimit;
    }

    /**
     * Reuses a queued recycled item before calling newItem; index must be a real item index, since
     * items.get is called on it directly.
     */
    protected E createItem(int index, float start, float end) {
        E item = recycledItems.poll();

        if (null == item) {
            item = newItem();
        }

        item.setData(items.get(index));
        // Start is shifted by spacing because each slot length from getItemLength includes the
        // spacing, so the gap sits before each item.
        item.setStart(Math.round(start) + spacing);
        item.setEnd(Math.round(end));
        item.setPosition(leadingPadding);
        item.setSpan(leadingPadding + getContentSize());
        // A slot of -itemSize cancels the leading placeholder, so item 0, placed at itemSize after
        // reset, maps to spacing when slot and start are added.
        item.setSlot(-itemSize);

        return item;
    }

    public void setEndListener(Runnable endListener) {
        this.endListener = endListener;
    }
}
