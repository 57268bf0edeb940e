/*
 * A grid cell that shows one result as a GifImageView inside a GifGridView. The scroller hands it
 * data; onBind then adds the view to the container and loads its image, onRecycle takes it out
 * again, and onRefresh places it using the layout fields inherited from LayoutItem. loadImage
 * handles two kinds of data: promotion images, loaded by URL and given an outcome reporter when
 * tracked, and ad responses, shown by ImageDisplayer in an ad space chosen by the trending flag.
 */
package com.valnezo.sdk.widget.promotion.sticker;

import android.text.TextUtils;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk.loader.ResultLoader;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.ImageDisplayer;
import com.valnezo.sdk.e.grid.GifGridView;
import com.valnezo.sdk.layout.LayoutItem;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.player.OutcomeReporter;

public class StickerItem extends LayoutItem<ResultLoader.ResultItem> {
    /**
     * Set from LinkOpener.openLink for tracked images and reset to null on every load; read
     * through getKeyword.
     */
    private String keyword;
    private GifGridView container;
    private final int padding;
    private GifImageView view;
    private boolean trending;

    StickerItem(boolean trending, GifGridView container) {
        this.trending = trending;
        this.container = container;
        view = new GifImageView(container.getContext());
        // 8dp padding, passed on to loadWithSize.
        padding = DisplayUtils2.dpToPx(container.getContext(), 8);
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public GifImageView getView() {
        return view;
    }

    public void loadImage() {
        ResultLoader.ResultItem item = getData();
        if (item.source != null) {
            PromotionImage source = item.source;
            Credential request = item.request;
            String refer;
            // A secure request is reported as "trending", any other by its name; the value feeds
            // openLink for type 2 images and the outcome reporter.
            if (request.secure) {
                refer = "trending";
            } else {
                refer = request.name;
            }
            String url;
            String guid;
            String from;
            OutcomeReporter report = null;
            keyword = null;

            // Type 2 loads the promotion image URL, and only counts as tracked when promotionInfo
            // is also present.
            if (source.imageType == 2 && source.promotionImageInfo != null) {
                url = source.promotionImageInfo.image;
                if (source.promotionInfo != null) {
                    guid = source.promotionInfo.guid;
                    from = "association";
                    keyword = LinkOpener.openLink(guid, from, refer, null);
                } else {
                    guid = null;
                    from = null;
                }
            } else if (source.imageType == 0 || source.imageType == 1 || source.imageType == 3) {
                if (!TextUtils.isEmpty(source.gifThumb)) {
                    url = source.gifThumb;
                } else if (!TextUtils.isEmpty(source.thumb)) {
                    url = source.thumb;
                } else {
                    url = source.main;
                }

                guid = source.guid;
                from = null;
                if (source.imageType == 1) {
                    from = "association_1";
                    keyword = LinkOpener.openLink(source.guid, from, null, null);
                } else if (source.imageType == 3) {
                    from = "association_3";
                    keyword = LinkOpener.openLink(source.guid, from, null, null);
                }
            } else {
                url = null;
                guid = null;
                from = null;
            }

            if (url != null) {
                // only tracked images get an outcome reporter
                if (from != null) {
                    report = new OutcomeReporter(guid, keyword, from, refer);
                }
                view.loadWithSize(url, -1, -1, padding, false, report);
            }
        } else if (item.response != null && item.responseData != null) {
            // Ad data is used only when the item has no promotion source.
            OverlayData config = item.response;
            AdSpaceConfig.AdSpace adSpace = trending ? AdSpaceConfig.AdSpace.QUARTER_TRENDING
                    : AdSpaceConfig.AdSpace.QUARTER_SEARCH;
            ImageDisplayer.show(view, adSpace, item.responseData, config, 400, 400);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onBind() {
        container.addView(view);
        loadImage();
    }

    @Override
    public boolean isVisible() {
        // Visibility means the view is currently a child of the container, that is, it was bound
        // and not yet recycled.
        return container.indexOfChild(view) >= 0;
    }

    @Override
    public void onRecycle() {
        // Unlike removeView, this does not ask for a new layout pass, which suits removal while
        // the grid is already laying out.
        container.removeViewInLayout(view);
    }

    @Override
    public void onRefresh() {
        // Arguments are left, top, right, bottom: position is the top and span the bottom edge,
        // and the horizontal edges are shifted by slot; start 10.4 with slot 100 gives left 110.
        view.layout(Math.round(start + slot), position, Math.round(end + slot), span);
    }
}
