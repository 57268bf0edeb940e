/*
 * Lays search results out as list rows of up to four cells. groupResults packs each new entry of
 * the shared results list into a row: an item that takes the whole row uses all four slots, any
 * other item uses one. getView binds one row per position, showing either a single full-width item
 * sized to its own ratio or four square cells. It also wires clicks to the Listener and to ad
 * tracking through DTGifKeyboard. Callers append to the list they passed in and call update to
 * group the new entries, and reset starts over from the first entry.
 */
package com.valnezo.sdk.widget.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.ImageDisplayer;
import com.valnezo.sdk.loader.ResultLoader.ResultItem;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.TrackedGifView;
import com.valnezo.sdk.widget.player.AssetDrawable;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter {
    /**
     * Index in results of the first entry not yet placed in a row. groupResults moves it forward,
     * and only reset sets it back to 0.
     */
    private int nextIndex = 0;
    /**
     * 8dp, passed to every loadTracked call.
     */
    private final int padding;

    /**
     * Rows in list order; each group is one adapter position.
     */
    private final ArrayList<Group> groups = new ArrayList<>();
    /**
     * Held by reference and read by index, so entries the caller appends are picked up by the next
     * update.
     */
    private final ArrayList<ResultItem> results;
    private final AssetDrawable closeIcon;
    private AssetDrawable loadingIcon;
    private Listener listener;
    private boolean isTrending;
    private String keyword;

    /**
     * A row of items. collapsed is set once by the close button and is undone only by reset, which
     * throws all groups away.
     */
    private static class Group extends ArrayList<Item> {
        private boolean collapsed = false;

        private void collapse() {
            collapsed = true;
        }
    }

    private static class Item {
        private final ResultItem searchResult;

        private Item(ResultItem searchResult) {
            this.searchResult = searchResult;
        }
    }

    /**
     * Receives clicks on promoted or search results and on overlay ads. When no listener is set,
     * clicks do nothing, and that includes tracking.
     */
    public interface Listener {
        void onResultClicked(GifImageView imageView, String uri, Credential request, PromotionImage image);
        void onOverlayClicked(AdSpace space, AdSlot slot, OverlayData overlay);
    }

    public SuggestionAdapter(Context context, ArrayList<ResultItem> results) {
        this.results = results;

        AssetDrawable closeIcon = null;
        // The close icon loads first, so if it throws, loadingIcon is never attempted and stays
        // null. If the loading icon itself throws, closeIcon is already set and stays usable.
        try {
            closeIcon = new AssetDrawable(context.getResources(), "dt_promotion_close.png");
            loadingIcon = new AssetDrawable(context.getResources(), "dt_loading.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.closeIcon = closeIcon;

        this.padding = DisplayUtils2.dpToPx(context, 8);
    }

    // A row holds four cells; an item taking the whole row fills all of them.
    private int countRemainingSlots(List<Item> items) {
        // A null list counts as a full row. The count could only go negative if a row were
        // overfilled, and groupResults checks for room before adding.
        if (items == null) {
            return 0;
        }
        int remainingSlots = 4;
        for (Item item : items) {
            remainingSlots -= ((takesWholeRow(item.searchResult)) ? 4 : 1);
        }
        return remainingSlots;
    }

    /**
     * Places entries from nextIndex onward into rows, offering rows that still have free slots
     * first, so later small items can backfill an earlier row. Example: small a, small b,
     * whole-row W, small c. Row one takes a and b, leaving 2 slots. W needs 4, so a new row holds
     * W and is full at once. c then goes back into row one, giving a, b, c. Rows therefore need
     * not follow result order.
     */
    private void groupResults() {
        final ArrayDeque<Group> groupQueue = new ArrayDeque<>();

        if (groups.size() > 0) {
            for (Group group: groups) {
                if (countRemainingSlots(group) > 0) {
                    groupQueue.addLast(group);
                }
            }
        }

        // With no open row, one empty row is added up front. If no new entries follow, it stays
        // empty and renders four invisible cells.
        if (groupQueue.size() < 1) {
            final Group group = new Group();
            groupQueue.addLast(group);
            groups.add(group);
        }

        while (nextIndex < results.size()) {
            final ResultItem item = results.get(nextIndex);
            final int slots = (takesWholeRow(item) ? 4 : 1);
            Group group = null;
            // There is no break, so the last queued row with enough room wins, which is the newest
            // row that fits.
            for (Group candidate: groupQueue) {
                if (countRemainingSlots(candidate) >= slots) {
                    group = candidate;
                }
            }
            if (group == null) {
                group = new Group();
                groupQueue.addLast(group);
                groups.add(group);
            }
            group.add(new Item(item));
            // A full row leaves the queue so later placements skip it. A whole-row item always
            // fills its row at once.
            if (countRemainingSlots(group) < 1) {
                groupQueue.remove(group);
            }
            nextIndex++;
        }
    }

    /**
     * An entry with no source, such as an overlay ad, fills a row. So does a source with imageType
     * 2 whose info has style 0. Because && binds tighter than ||, a null source alone is enough.
     */
    private boolean takesWholeRow(ResultItem item) {
        final PromotionImage image = item.source;

        return image == null
                || image.imageType == 2
                    && image.promotionImageInfo != null
                    && image.promotionImageInfo.style == 0;
    }

    /**
     * Clearing groups also brings back any rows that were collapsed.
     */
    public void reset() {
        nextIndex = 0;
        groups.clear();
        notifyDataSetChanged();
    }

    /**
     * Groups the new entries first, then stores isTrending and keyword, which getView and the
     * click handlers read later. It does not call notifyDataSetChanged itself.
     */
    public void update(boolean isTrending, String keyword) {
        this.groupResults();
        this.isTrending = isTrending;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // Collapsed rows are still counted; getView renders them GONE.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ItemView view;
        // A reused row may still carry another group's visibility, ratio, hidden cells and click
        // listeners, so each of these is set again below.
        if (convertView instanceof ItemView) {
            view = (ItemView) convertView;
        } else {
            view = new ItemView(parent.getContext(), closeIcon);
        }

        final Group group = groups.get(position);
        // A collapsed row is returned GONE, and ItemView.onMeasure then reports its height as
        // zero.
        if (group.collapsed) {
            view.setVisibility(View.GONE);
            return view;
        } else {
            view.setVisibility(View.VISIBLE);
        }

        final int size = group.size();
        // Only a one-item group whose item fills the row takes this branch. A lone small item
        // still uses the four-cell layout with three blank cells.
        if (size == 1 && takesWholeRow(group.get(0).searchResult)) {
            final Item item = group.get(0);
            final int[] lwh = new int[2];
            // readSize fills lwh with the two values that become the first frame's ratio. If
            // either is zero or less, that frame measures normally.
            item.searchResult.readSize(lwh);
            view.showSingleItem(lwh[0], lwh[1]);
            bindResult(view.firstCell, item);
        } else {
            view.showAllCells();
            // Missing positions get null and are made INVISIBLE, which keeps their space so the
            // filled cells keep their width.
            bindResult(view.firstCell, (size > 0) ? group.get(0) : null);
            bindResult(view.secondCell, (size > 1) ? group.get(1) : null);
            bindResult(view.thirdCell, (size > 2) ? group.get(2) : null);
            bindResult(view.fourthCell, (size > 3) ? group.get(3) : null);
        }

        // Set on every bind because the view may be reused; size is captured as it was at bind
        // time.
        view.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(group, view, size, v);
            }
        });

        return view;
    }

    /**
     * Collapses the row and hides it at once, without waiting for a data change. The close view is
     * shown only in the single-item layout. A close event is tracked only when a one-item row's
     * source has imageType 2 and promotion info. The category is the keyword, or trending, and the
     * event uses the first cell's loaded URL.
     */
    private void onCloseClicked(Group group, ItemView view, int size, View v) {
        group.collapse();
        view.setVisibility(View.GONE);
        view.requestLayout();

        if (size == 1) {
            final Item item = group.get(0);

            if (item.searchResult.source == null) {
                return;
            }

            PromotionImage image = item.searchResult.source;

            if (image.imageType != 2 || image.promotionInfo == null) {
                return;
            }

            final String category = ((isTrending) ? "trending" : this.keyword);
            final String action = ((isTrending) ? "trending_click_close" : "search_click_close");
            DTGifKeyboard.trackAdEvent(image.promotionInfo.guid, "close", action, category, view.firstCell.getResultUrl());
        }
    }

    private void bindResult(final TrackedGifView view, final Item item) {
        // An empty slot hides the cell but keeps its space.
        if (item == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }

        final ResultItem result = item.searchResult;

        if (result.source != null) {
            final PromotionImage promotionImage = result.source;
            final String category = ((isTrending) ? "trending" : keyword);
            final String target;
            final String guid;
            final String action;
            final String uaction;

            // Any imageType other than 0, 1 and 3 takes its image from promotionImageInfo and its
            // guid from promotionInfo, and gets a search or trending action with no send action.
            // Missing info leaves the target, guid or action null.
            if (promotionImage.imageType != 0
                    && promotionImage.imageType != 1
                    && promotionImage.imageType != 3) {
                uaction = null;

                if (promotionImage.promotionImageInfo != null) {
                    target = promotionImage.promotionImageInfo.image;

                    if (promotionImage.promotionInfo != null) {
                        guid = promotionImage.promotionInfo.guid;
                        action = ((!isTrending) ? "search" : "trending");
                    } else {
                        guid = null;
                        action = null;
                    }
                } else {
                    target = null;
                    guid = null;
                    action = null;
                }
            } else {
                // Prefers gifThumb, then thumb, then main, skipping empty strings; main is used
                // even when it is empty.
                if (!TextUtils.isEmpty(promotionImage.gifThumb)) {
                    target = promotionImage.gifThumb;
                } else if (!TextUtils.isEmpty(promotionImage.thumb)) {
                    target = promotionImage.thumb;
                } else {
                    target = promotionImage.main;
                }

                guid = promotionImage.guid;
                // In search, type 1 gives action search_1 and send action search_1_send. Type 0
                // gets neither.
                if (promotionImage.imageType == 1) {
                    action = ((isTrending) ? "trending_1" : "search_1");
                    uaction = action + "_send";
                } else if (promotionImage.imageType == 3) {
                    action = ((isTrending) ? "trending_3" : "search_3");
                    uaction = action + "_send";
                } else {
                    action = null;
                    uaction = null;
                }
            }

            // With no target, the cell is cleared and its old click listener dropped, so a reused
            // view cannot fire a previous item's click.
            if (target != null) {
                view.loadTracked(target, -1, -1, padding, true, guid, action, category);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onResultClicked(uaction, guid, category, view, item, v);
                    }
                });
            } else {
                view.load(null, -1, -1, null);
                view.setOnClickListener(null);
            }
        } else if (result.response != null && result.responseData != null) {
            // Overlay image

            final OverlayData overlay = result.response;
            final AdSlot slot = result.responseData;
            // The ad space follows the trending flag as it was when the cell was bound.
            final AdSpace space = ((isTrending) ? AdSpace.OVERLAY_TRENDING_LIST : AdSpace.OVERLAY_SEARCH_LIST);

            ImageDisplayer.show(view, space, slot, overlay, -1, -1);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOverlayClicked(space, result, overlay, v);
                }
            });
        }
    }

    /**
     * Tracks the send action, when there is one, before passing the cell's loaded URL, the request
     * and the source to the listener.
     */
    private void onResultClicked(String uaction, String guid, String category, TrackedGifView view, Item item, View v) {
        if (listener == null) {
            return;
        }

        if (uaction != null) {
            DTGifKeyboard.trackAdEvent(guid, "uaction", uaction, category, view.getResultUrl());
        }

        listener.onResultClicked(view, view.getResultUrl(), item.searchResult.request, item.searchResult.source);
    }

    private void onOverlayClicked(AdSpace space, ResultItem result, OverlayData overlay, View v) {
        if (listener == null) {
            return;
        }

        listener.onOverlayClicked(space, result.responseData, overlay);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * One list row: a horizontal LinearLayout of four AspectRatioLayout frames, each holding a
     * TrackedGifView and sharing the width by weight 1, with a close view laid over the top end.
     */
    private class ItemView extends FrameLayout {
        private final LinearLayout rowLayout;
        private final View closeView;

        private final AspectRatioLayout firstFrame;
        private final TrackedGifView firstCell;

        private final AspectRatioLayout secondFrame;
        private final TrackedGifView secondCell;

        private final AspectRatioLayout thirdFrame;
        private final TrackedGifView thirdCell;

        private final AspectRatioLayout fourthFrame;
        private final TrackedGifView fourthCell;

        private ItemView(Context context, AssetDrawable closeIcon) {
            super(context);

            rowLayout = new LinearLayout(context);
            addView(rowLayout);

            closeView = new View(context);
            addView(closeView);

            // The close view is 28dp square, pushed down by half its size (14dp) and set 16dp in
            // from the end. Its background is null if the icon failed to load.
            final int closeViewSize = DisplayUtils2.dpToPx(context, 28);
            final FrameLayout.LayoutParams closeViewLayoutParams =
                    (FrameLayout.LayoutParams) closeView.getLayoutParams();
            closeViewLayoutParams.height = closeViewSize;
            closeViewLayoutParams.width = closeViewSize;
            closeViewLayoutParams.gravity = (Gravity.TOP | Gravity.END);
            closeViewLayoutParams.topMargin = (closeViewSize / 2);
            closeViewLayoutParams.rightMargin = DisplayUtils2.dpToPx(context, 16);
            closeView.setBackgroundDrawable(closeIcon);

            firstCell = new TrackedGifView(context);
            secondCell = new TrackedGifView(context);
            thirdCell = new TrackedGifView(context);
            fourthCell = new TrackedGifView(context);

            firstFrame = wrapInFrame(context, firstCell);
            secondFrame = wrapInFrame(context, secondCell);
            thirdFrame = wrapInFrame(context, thirdCell);
            fourthFrame = wrapInFrame(context, fourthCell);
        }

        private AspectRatioLayout wrapInFrame(Context context, GifImageView view) {
            // The loading image serves as both placeholder and error image, and may be null.
            view.setPlaceholder(loadingIcon);
            view.setErrorDrawable(loadingIcon);

            final AspectRatioLayout frame = new AspectRatioLayout(context);
            frame.addView(view);

            rowLayout.addView(frame);
            // The row gives the frame its params on addView, so the frame has to be added before
            // the weight can be set.
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
            params.weight = 1;

            return frame;
        }

        /**
         * Sizes the first frame to the item's own ratio and hides the other frames, so by weight
         * the first frame takes the whole row.
         */
        private void showSingleItem(int width, int height) {
            closeView.setVisibility(View.VISIBLE);
            firstFrame.setRatio(width, height);
            secondFrame.setVisibility(View.GONE);
            thirdFrame.setVisibility(View.GONE);
            fourthFrame.setVisibility(View.GONE);
        }

        /**
         * Restores everything a single-item or partly empty bind may have hidden, and makes the
         * first frame square again.
         */
        private void showAllCells() {
            closeView.setVisibility(View.GONE);
            firstFrame.setRatio(1, 1);
            firstCell.setVisibility(View.VISIBLE);
            secondFrame.setVisibility(View.VISIBLE);
            secondCell.setVisibility(View.VISIBLE);
            thirdFrame.setVisibility(View.VISIBLE);
            thirdCell.setVisibility(View.VISIBLE);
            fourthFrame.setVisibility(View.VISIBLE);
            fourthCell.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The gap is 1% of the given width, rounded: 1080 px gives 10.8 + 0.5, which truncates
            // to 11 px. It is applied as left and top padding and as each frame's right margin
            // before super, so this measure pass already uses it.
            final int padding = (int) ((double) MeasureSpec.getSize(widthMeasureSpec) / 100D + 0.5D);
            setPadding(padding, padding, 0, 0);

            ((LinearLayout.LayoutParams) firstFrame.getLayoutParams()).rightMargin = padding;
            ((LinearLayout.LayoutParams) secondFrame.getLayoutParams()).rightMargin = padding;
            ((LinearLayout.LayoutParams) thirdFrame.getLayoutParams()).rightMargin = padding;
            ((LinearLayout.LayoutParams) fourthFrame.getLayoutParams()).rightMargin = padding;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The reported height is the first frame's measured height plus the top padding,
            // replacing what super measured. A GONE row reports zero.
            if (getVisibility() != View.GONE) {
                setMeasuredDimension(getMeasuredWidth(), firstFrame.getMeasuredHeight() + padding);
            } else {
                setMeasuredDimension(getMeasuredWidth(), 0);
            }
        }
    }
}
