/*
 * Runs the store's banner carousel: BannerEntry items are shown through the three recycled pages
 * of a CarouselLayout, with a page indicator near the bottom. The carousel reports page turns
 * through onPrevious and onNext, which move currentIndex with wrap-around and rebind all three
 * pages. A BannerHandler message sent four seconds later makes the carousel advance on its own.
 * Dragging cancels that timer, lifting the finger restarts it, and a tap opens whatever the centre
 * entry points to.
 */
package com.valnezo.store.widget2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PromotionBundle;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.store.StoreManager;
import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.emojipreview.PageIndicator;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends ViewGroup implements CarouselLayout.PageChangeListener {

    final CarouselLayout carousel;
    private final PageIndicator indicator;
    private final Handler handler = new BannerHandler(this, Looper.getMainLooper());
    private ArrayList<BannerEntry> entries;
    /**
     * Index of the centre entry; -1 means there is no data yet or the list is empty.
     */
    int currentIndex = -1;
    private final int indicatorBottomPad;
    private final int indicatorHeight;
    /**
     * offset and total are used only to adjust the analytics index sent when an emoji package
     * banner is tapped.
     */
    private int offset = 0;
    private int total = -1;
    /**
     * URL returned by LinkOpener.openLink the last time the centre page was bound to a promotion;
     * click tracking and load listeners compare against it.
     */
    String currentUrl;

    public BannerView(Activity context) {
        super(context);
        this.carousel = new CarouselLayout(context);
        this.carousel.setListener(this);
        this.carousel.setOnTapListener(() -> BannerView.this.openCurrent(context));
        this.carousel.setOnScrollStartListener(this::stopAutoScroll);
        this.carousel.setOnTouchUpListener(this::startAutoScroll);
        this.addView(this.carousel);

        this.indicator = new PageIndicator(context);
        this.addView(this.indicator);

        this.indicatorBottomPad = DisplayUtils2.dpToPx(context, 2.0f);
        this.indicatorHeight = DisplayUtils2.dpToPx(context, 10.0f);
    }

    private void openCurrent(Activity context) {
        // Opening follows the same priority as binding: a promotion with an open target, then an
        // ad slot with overlay, then an emoji package. Each branch returns or ends the method, so
        // a tap runs at most one action.
        if (this.currentIndex < 0 || this.entries == null) {
            return;
        }
        if (this.currentIndex < this.entries.size()) {

            BannerEntry e = this.entries.get(this.currentIndex);
            if (e.promotion != null) {
                PromotionInfo promotionInfo = e.promotion.promotionInfo;
                if (promotionInfo != null && promotionInfo.open != null) {

                    LinkOpener.openAd(context, promotionInfo.open, promotionInfo.guid, "shop_banner_adclick", null, this.currentUrl);
                    return;
                }
            }
            if (e.adSlot != null && e.overlay != null) {
                DTGifKeyboard.handleResourceClick(context, AdSpaceConfig.AdSpace.STORE_BANNER, e.adSlot, e.overlay);
                return;
            }
            if (e.emojiPackage != null) {
                // The download state comes from the local cache: "1" if any cached package shares
                // this guid, "0" otherwise. It is set before the package goes to the detail
                // screen.
                List<EmojiPackage> emojiPackages = CacheDatabase.getInstance().findPackagesByGuid(e.emojiPackage.getGuid());
                if (emojiPackages != null && emojiPackages.size() > 0) {
                    e.emojiPackage.setDownstate("1");
                } else {
                    e.emojiPackage.setDownstate("0");
                }

                Intent intent = new Intent(context, DTStorePackageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("EmojiPackages", e.emojiPackage);
                intent.putExtras(bundle);
                context.startActivity(intent);
                BQMMEventParam eventParam = new BQMMEventParam();
                eventParam.setPackageId(e.emojiPackage.getGuid());
                // Once currentIndex reaches total, offset is subtracted before logging; e.g. total
                // 3, offset 2 and currentIndex 4 log index 2, while currentIndex 1 logs 1.
                if (this.currentIndex >= this.total) {
                    eventParam.setIndex(this.currentIndex - this.offset);
                } else {
                    eventParam.setIndex(this.currentIndex);
                }
                StoreManager.postEvent(AnalyticsEvents.Event.clickShopBanner.toString(), eventParam);
            }
        }

    }

    private void stopAutoScroll() {
        this.handler.removeMessages(0);
    }

    private void startAutoScroll() {
        // The hasMessages check stops repeated calls, such as each touch-up, from stacking ticks,
        // so at most one message 0 is pending.
        if (!this.handler.hasMessages(0)) {
            this.handler.sendEmptyMessageDelayed(0, 4000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll resumes on reattach only when data is shown; detaching removes the tick so a
        // detached banner stops turning pages.
        if (this.currentIndex >= 0) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * A null list leaves the index and pages as they were. An empty list sets currentIndex to -1
     * and stops the timer. Otherwise display starts at the first entry and the four-second
     * countdown restarts.
     */
    public void setData(ArrayList<BannerEntry> entries, int offset, int total) {
        this.entries = entries;
        this.offset = offset;
        this.total = total;
        if (entries != null) {

            this.indicator.setPageCount(entries.size());
            if (entries.size() > 0) {
                this.currentIndex = 0;

                refreshPages();
            } else {
                this.currentIndex = -1;
                stopAutoScroll();
            }
        }
    }

    /**
     * Both neighbours wrap around: with three entries previousIndex(0) is 2 and nextIndex(2) is 0.
     * A single entry gives 0 for both, so all three pages show it. Negative input or no list
     * yields -1, which getEntry turns into null and bindPage skips.
     */
    private int previousIndex(int index) {
        if (index < 0 || this.entries == null) {
            return -1;
        }
        if (index > 0) {
            return index - 1;
        }
        return this.entries.size() - 1;
    }


    private int nextIndex(int index) {
        if (index < 0 || this.entries == null) {
            return -1;
        }
        if (index < this.entries.size() - 1) {
            return index + 1;
        }
        return 0;
    }

    private void refreshPages() {

        this.indicator.setCurrentPage(this.currentIndex);
        bindPage(this.carousel.getLeftPage(), previousIndex(this.currentIndex));
        bindPage(this.carousel.getCenterPage(), this.currentIndex);
        bindPage(this.carousel.getRightPage(), nextIndex(this.currentIndex));

        // Removing first and then starting restarts the four-second countdown after every page
        // turn, manual or automatic.
        this.handler.removeMessages(0);
        startAutoScroll();
    }

    private void bindPage(GifImageView page, int idx) {
        BannerEntry entry = getEntry(idx);
        // Only the centre page asks LinkOpener for a URL and updates currentUrl; the side pages
        // build their click listener with a null URL. An emoji package banner loads without a
        // listener.
        if (entry != null) {
            PromotionBundle promotion = entry.promotion;
            if (promotion != null && entry.promotion.promotionImageInfo != null &&
                    entry.promotion.promotionInfo != null) {
                PromotionInfo info = entry.promotion.promotionInfo;
                String url = null;
                if (this.currentIndex == idx) {
                    url = LinkOpener.openLink(info.guid, "shop_banner", null, null);
                    this.currentUrl = url;
                }
                page.load(entry.promotion.promotionImageInfo.image, -1, -1, new BannerClickListener(this, url, info));
                return;
            }
            if (entry.adSlot != null && entry.overlay != null) {
                page.load(entry.overlay.imageUrl, -1, -1, new BannerExposureListener(this, idx, entry));
                return;
            }
            if (entry.emojiPackage != null) {
                page.load(entry.emojiPackage.getBanner(), -1, -1, null);
            }
        }
    }



    private BannerEntry getEntry(int index) {
        if (index < 0 || this.entries == null) {
            return null;
        }
        return this.entries.get(index);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width comes from the spec in any mode; a 1080 px width gives a height of round(1080 ×
        // 400 / 750) = 576. The indicator is measured up to that width and exactly 8 dp tall,
        // which is the 10 dp band minus the 2 dp bottom pad.
        int w = View.MeasureSpec.getSize(widthSpec);
        // the banner keeps a 750:400 aspect ratio
        this.setMeasuredDimension(w, Math.round(w * 400 / 750.0f));

        int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
        int ch = MeasureSpec.makeMeasureSpec(this.indicatorHeight - this.indicatorBottomPad, MeasureSpec.EXACTLY);
        this.indicator.measure(cw, ch);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The carousel fills the banner. The indicator is centred, e.g. a 200 px indicator in a
        // 1080 px banner starts at 440, and sits between 10 dp and 2 dp above the bottom edge.
        int w = r - l;
        int h = b - t;
        this.carousel.layout(0, 0, w, h);

        int iw = this.indicator.getMeasuredWidth();
        int il = Math.round((w - iw) / 2.0f);
        this.indicator.layout(il, h - this.indicatorHeight, il + iw, h - this.indicatorBottomPad);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;

    }


    /**
     * Each constructor fills one source, either a promotion bundle, an ad slot with overlay, or an
     * emoji package, and nulls the rest; binding and tapping test them in that order.
     */
    public static class BannerEntry {


        private final PromotionBundle promotion;
        final AdSlot adSlot;
        final OverlayData overlay;
        private final EmojiPackage emojiPackage;

        public BannerEntry(PromotionBundle promotion) {
            this.promotion = promotion;
            this.adSlot = null;
            this.overlay = null;
            this.emojiPackage = null;
        }

        public BannerEntry(AdSlot adSlot, OverlayData overlay) {
            this.promotion = null;
            this.adSlot = adSlot;
            this.overlay = overlay;
            this.emojiPackage = null;
        }

        public BannerEntry(EmojiPackage emoji) {
            this.promotion = null;
            this.adSlot = null;
            this.overlay = null;
            this.emojiPackage = emoji;
        }

    }


    @Override
    public void onPrevious() {
        this.currentIndex = previousIndex(this.currentIndex);
        refreshPages();
    }

    @Override
    public void onNext() {
        this.currentIndex = nextIndex(this.currentIndex);
        refreshPages();
    }
}
