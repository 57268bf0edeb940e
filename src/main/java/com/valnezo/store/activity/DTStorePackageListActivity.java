/*
 * Runs the sticker store screen: an expandable list of emoji package categories under a banner
 * header, with live download buttons. requestStoreData sends five requests at once: the index
 * banner, the category list and three ad slots. Each callback posts back to the main thread,
 * stores its result and sets a flag, and tryFinishLoading renders only after all five flags are
 * true. The list rows come from iconHolders, which mix real packages with promotion and ad
 * entries. Because of that mix, download progress from TaskObservable has to be mapped from a
 * package index to a holder index, and then to a flat list position, before the button can be
 * updated.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.thirdparty.AdCallback;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.Entrance;
import com.valnezo.api.model.promotion.PromotionBundle;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.task.TaskScheduler;
import com.valnezo.common.data.DataUtils;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.image2.ResourceCallback;
import com.valnezo.sdk.e.popup.FloatingViewPopup;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.StoreManager;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.net.ErrorAwareCallback;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.store.api.BannerApi;
import com.valnezo.store.api.CategoryApi;
import com.valnezo.store.model.EmoticonBanner;
import com.valnezo.store.model.EmoticonCategory;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.valnezo.store.widget2.BannerView;
import com.valnezo.store.tabicon.IconHolder;
import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.adapter.PackageExpandableAdapter;
import com.ixdetec.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.download.TaskObservable;
import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.bqmmsdk.image2.EmojiConverter;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.view.EmptyLayout;
import com.ixdetec.bqmmsdk.view.FailedLoadLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DTStorePackageListActivity extends KJActivity implements ExpandableListView.OnChildClickListener, EmojiPackageStore.PackageListener {

    /**
     * These five flags each mark one of the parallel requests as answered; tryFinishLoading shows
     * the store only when all are true, and onRetryClick resets them together. A failed ad request
     * still sets its flag, so a missing ad never blocks the list, while a failed category or index
     * request leaves its flag false.
     */
    private boolean indexLoaded = false;
    private boolean categoriesLoaded = false;
    private boolean hotAdLoaded = false;
    private boolean bannerAdLoaded = false;
    private boolean remainingAdLoaded = false;
    private EmptyLayout emptyLayout;
    private FailedLoadLayout failedLayout;
    private ExpandableListView listView;
    private PackageExpandableAdapter adapter;
    private AdBannerInfoBean bannerInfo;
    private BannerView bannerView;
    /**
     * Promotion banners from the "bannerPage" entrance; when non-null they replace the banner ad
     * slot and are placed ahead of the index packages in the header.
     */
    private PromotionBundle[] banners;
    private List<PackageCategoryBean> categories = new ArrayList<>();
    /**
     * Ad slot and overlay pairs for the header banner, the first group ("hot") and the second
     * group ("remaining"); an entry is inserted only when both halves of a pair are non-null, so
     * clearing the overlay on failure is enough to drop it.
     */
    AdSlot bannerAdSlot;
    private OverlayData bannerOverlay;
    AdSlot hotAdSlot;
    private OverlayData hotOverlay;
    AdSlot remainingAdSlot;
    private OverlayData remainingOverlay;
    /**
     * Stays true until the first full load; tryFinishLoading posts the visit-time task itself, so
     * onResume posts it only after this is false, avoiding a second post on first entry.
     */
    private boolean firstLoadPending = true;
    /**
     * One list per category, parallel to categories; each IconHolder either carries iconRes, the
     * index of a package within that category, or stands for an inserted promotion or ad. Child
     * positions in the list are indices into these lists, not into the package lists.
     */
    private ArrayList<List<IconHolder>> iconHolders;
    private View rootView;
    /**
     * Registered in onResume and removed in onPause, so download updates reach the screen only
     * while it is in the foreground.
     */
    private TaskObserver downloadObserver = new DownloadObserver(this);
    /**
     * Makes openStorePage act at most once for the life of this activity.
     */
    private boolean storePageOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInitializer.initialize(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reflects a download task's state on the visible row of package i2 in group i. It first finds
     * which holder points at that package, because inserted ads shift rows, and returns quietly
     * when the group is unknown, no holder matches, or the row is scrolled off screen.
     */
    private void updateDownloadButton(int i, int i2, DownloadTask downloadTask, boolean downloading, float progress) {
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        int lastVisiblePosition = this.listView.getLastVisiblePosition();
        // Only used as a guard here; a -1 result means the adapter reported -1 children for an
        // earlier group.
        int flatPosition = this.getFlatPosition(i, i2);
        if (flatPosition == -1) {
            return;
        }
        List<IconHolder> list = this.iconHolders.get(i);
        int i3 = 0;
        // Linear search for the holder whose iconRes equals the package index. For example, if an
        // ad was inserted at index 1, then package 2 sits at holder index 3, and i3 ends as 3. It
        // ends as -1 when no holder matches.
        while (true) {
            if (i3 < list.size()) {
                if (list.get(i3).iconRes != null && list.get(i3).iconRes.intValue() == i2) {
                    break;
                }
                i3++;
            } else {
                i3 = -1;
                break;
            }
        }
        if (i3 == -1) {
            return;
        }
        // The row's flat position must fall inside the visible range, otherwise there is no bound
        // view to update.
        if (this.getFlatPosition(i, i3) > lastVisiblePosition || this.getFlatPosition(i, i3) < firstVisiblePosition) {
            return;
        }
        // The row is looked up by a view id equal to its flat position, and the button inside it
        // by a fixed child id.
        View findViewById = this.listView.findViewById(this.getFlatPosition(i, i3)).findViewById(570425348);
        if (!(findViewById instanceof DownloadButton)) {
            return;
        }
        // In the downloading branch the button is switched to progress mode and disabled. The bar
        // is redrawn only when the stored progress is not -1, which the observer stores for a task
        // that has reported zero bytes.
        if (downloading) {
            DownloadButton downloadButton = (DownloadButton) findViewById;
            downloadButton.setState(1);
            if (this.categories.get(i).getEmojiPackages().get(i2).getDownloadpro() != -1.0f) {
                // Progress is a 0 to 1 fraction scaled to a whole percentage; for example 0.256
                // becomes 26.
                downloadButton.updateProgress(ResourceKeys.DownloadState.downloading, Math.round(progress * 100.0f));
                downloadButton.setProgressFillColor(ResourceValues.getColor2("bqmm_download_button_progress_color", -1));
                downloadButton.setCompleteBackgroundColor(ResourceValues.getColor2("bqmm_download_button_progress_background_color", -1));
            }
            findViewById.setEnabled(false);
        } else if (downloadTask.state.equals(DownloadTask.DownloadState.DONE)) {
            findViewById.setEnabled(false);
            DownloadButton downloadButton2 = (DownloadButton) findViewById;
            downloadButton2.updateProgress(ResourceKeys.DownloadState.downloadFinished, 0.0f);
            downloadButton2.setDisplayText(ResourceKeys.DownloadState.downloaded);
            downloadButton2.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_downloaded", -4408132));
            downloadButton2.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_downloaded", -4408132));
            findViewById.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_downloaded", -1));
            downloadButton2.setState(0);
        } else if (downloadTask.state.equals(DownloadTask.DownloadState.FAIL)) {
            DownloadButton downloadButton3 = (DownloadButton) findViewById;
            downloadButton3.setState(0);
            findViewById.setEnabled(true);
            downloadButton3.setDisplayText(ResourceKeys.DownloadState.download);
            downloadButton3.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_download", -15022369));
            downloadButton3.setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download", -4408132));
            findViewById.setBackgroundColor(ResourceValues.getColor2("bqmm_download_button_background_color_download", -1));
        }
    }

    // Returns "group@child" for the package with the given guid, or null if it is not listed.
    private String findPackagePosition(String str) {
        // Scans every category in order and returns the first match, so a guid listed in two
        // categories always resolves to its first occurrence. The result is positions in
        // categories, not in iconHolders.
        for (int i2 = 0; i2 < this.categories.size(); i2++) {
            for (int i3 = 0; i3 < this.categories.get(i2).getEmojiPackages().size(); i3++) {
                if (this.categories.get(i2).getEmojiPackages().get(i3).getGuid().equals(str)) {
                    return i2 + "@" + i3;
                }
            }
        }
        return null;
    }

    // Flat list position of a child, counting the header views and one row per group.
    private int getFlatPosition(int i2, int i3) {
        // Starts at 2 and adds, for each earlier group, one for the group row plus its child
        // count. For example, group 1, child 3, with group 0 holding 5 children: 2, then 3, then
        // 8, and the result is 8 + 3 = 11. The children counted are the adapter's, which include
        // inserted ad holders, so callers pass a holder index.
        int i4 = 2;
        for (int i5 = 0; i5 < i2; i5++) {
            i4++;
            if (this.adapter.getChildrenCount(i5) == -1) {
                return -1;
            }
            i4 += this.adapter.getChildrenCount(i5);
        }
        return i4 + i3;
    }

    @Override
    public void setupView() {
        this.rootView = LayoutFactory.createListView(this);
        setContentView(this.rootView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The root view's tag is a map from layout names to generated view ids, and the title bar
        // keeps its own map in its tag; views are looked up through these ids.
        Map map = (Map) this.rootView.getTag();
        View findViewById = findViewById((Integer) map.get("storeListViewTitleView"));
        Map map2 = (Map) findViewById.getTag();
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById((Integer) map2.get("titleViewButtonBack"));
        linearLayout.setClickable(true);
        ImageView imageView = (ImageView) this.rootView.findViewById((Integer) map2.get("titleViewImageViewAdd"));
        imageView.setClickable(true);
        TextView textView = (TextView) this.rootView.findViewById((Integer) map2.get("titleViewTextViewText"));
        this.listView = (ExpandableListView) this.rootView.findViewById((Integer) map.get("storeListExpandableListView"));
        this.failedLayout = (FailedLoadLayout) this.rootView.findViewById((Integer) map.get("storeListFailedlLoadLayout"));
        this.emptyLayout = (EmptyLayout) this.rootView.findViewById((Integer) map.get("storeListEmptyLayout"));
        linearLayout.setOnClickListener(v -> onBackClick(v));
        imageView.setOnClickListener(v -> onSettingClick(v));
        imageView.setVisibility(View.VISIBLE);

        textView.setText(ResourceKeys.DownloadState.storeTitle);
        this.failedLayout.button.setOnClickListener(v -> onRetryClick(v));
        this.listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        this.listView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The banner is added as a list header before any adapter is set.
        this.bannerView = new BannerView(this);
        this.listView.addHeaderView(this.bannerView);
        // Footer row holding a centred image asset, sized from dp values so it scales with screen
        // density.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        int footerWidth = DensityUtils.dp2px(106.0f);
        int footerHeight = DensityUtils.dp2px(14.0f);
        int footerMargin = DensityUtils.dp2px(10.0f);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageDrawable(AssetDrawable.fromAsset(this, "dt_icon_shop_footer.png"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(footerWidth, footerHeight);
        layoutParams.alignWithParent = true;
        layoutParams.topMargin = footerMargin;
        layoutParams.bottomMargin = footerMargin;
        layoutParams.addRule(13);
        imageView2.setLayoutParams(layoutParams);
        relativeLayout.addView(imageView2);
        this.listView.addFooterView(relativeLayout);
        // Loading starts only once every widget is bound, because the callbacks write to listView,
        // emptyLayout and failedLayout.
        this.listView.setOnChildClickListener(this);
        startLoading();
    }

    private void startLoading() {
        requestStoreData();
    }

    private void requestStoreData() {
        // Clearing first keeps a retry from mixing old categories with new ones; the category
        // callback clears again when it arrives.
        this.categories.clear();
        new BannerApi().loadBanner("index", new IndexCallback(this));
        this.banners = null;
        // Promotion banners from config take priority. When they exist, no banner ad is requested
        // and its flag is set at once, so tryFinishLoading still counts five answers.
        PromotionConfig config = PromotionApi.getConfig();
        if (config != null) {
            Entrance findEntrance = config.findEntrance("bannerPage");
            if (findEntrance != null) {
                this.banners = findEntrance.banners;
            }
        }
        if (this.banners == null) {
            DTGifKeyboard.requestAd(AdSpaceConfig.AdSpace.STORE_BANNER, new BannerCallback(this));
        } else {
            this.bannerOverlay = null;
            this.bannerAdLoaded = true;
            // Called here in case this was the last answer, though the other requests sent in this
            // method usually arrive later.
            tryFinishLoading();
        }
        // The hot and remaining ads are requested every time, even when promotions will later
        // replace them in refreshAdapter.
        DTGifKeyboard.requestAd(AdSpaceConfig.AdSpace.STORE_LIST_HOT, new HotListCallback(this));
        DTGifKeyboard.requestAd(AdSpaceConfig.AdSpace.STORE_LIST_REMAINING, new RemainingListCallback(this));
        new CategoryApi().loadCategories(new CategoryCallback(this));
    }

    // Shows the store once the categories, the index and all three ad slots have answered.
    private void tryFinishLoading() {
        // Every data callback calls this on the main thread, so the check and the rendering steps
        // that follow cannot interleave with another callback.
        if (this.categoriesLoaded && this.bannerAdLoaded && this.hotAdLoaded && this.remainingAdLoaded && this.indexLoaded) {
            // The list adapter is built later, from the store's ordered id list, once that list
            // arrives on the main thread through applyDownloadedIds.
            fetchStoreContent(this);
            recordLoadResult(true);
            this.failedLayout.setVisibility(View.GONE);
            // bannerInfo is non-null here, because indexLoaded is set only in applyIndex, right
            // after bannerInfo is assigned.
            showPackages(this.bannerAdSlot, this.bannerOverlay, this.bannerInfo.getEmojiPackages());
            this.emptyLayout.hide();
            this.firstLoadPending = false;
            StoreManager.postLoadTask(AnalyticsEvents.Event.visitTimeOnShopPage.toString());
        }
    }

    private void fetchStoreContent(EmojiPackageStore.PackageListener packageListener) {
        // Passes the listener through to the package store, so this activity receives package
        // added, removed and order events; the calls from onPackageAdded and onPackageRemoved pass
        // null and only refresh.
        StoreManager.withResourceStore(store -> requestOrderedIds(packageListener, store));
    }

    private void requestOrderedIds(EmojiPackageStore.PackageListener packageListener, EmojiPackageStore emojiPackageStore) {
        emojiPackageStore.getOrderedIds(list -> onOrderedIdsLoaded(list), packageListener);
    }

    private void onOrderedIdsLoaded(ArrayList<String> arrayList) {
        // The list is copied into a set for lookups by guid, then applied on the main thread
        // because it updates views.
        HashSet<String> hashSet = new HashSet<>(arrayList);
        TaskScheduler.runOnMain(() -> applyDownloadedIds(hashSet));
    }

    private void applyDownloadedIds(HashSet<String> hashSet) {
        refreshAdapter(hashSet);
    }

    /**
     * Passes the success or failure event name to StoreManager.clearCacheEntry; only the category
     * failure path and a completed load call this.
     */
    private void recordLoadResult(boolean success) {
        if (success) {
            StoreManager.clearCacheEntry(AnalyticsEvents.Event.loadShopPageSuccess.toString());
        } else {
            StoreManager.clearCacheEntry(AnalyticsEvents.Event.loadShopPageFail.toString());
        }
    }

    @Override
    public void onReleaseResources() {
        super.onReleaseResources();
    }

    private void showPackages(AdSlot adSlot, OverlayData overlayData, List<EmojiPackage> list) {
        // isDestroyed exists only from API 17, so older devices skip that check and always render.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !hostActivity.isDestroyed()) {
            // Index packages come first. Then either all promotion banners are put at the front in
            // their config order, or, when there are none, a single ad entry is placed at its
            // 1-based slot position.
            ArrayList arrayList = new ArrayList();
            for (EmojiPackage bannerEntry : list) {
                arrayList.add(new BannerView.BannerEntry(bannerEntry));
            }
            int i2 = -1;
            int i3 = 0;
            // For 3 promotion banners and 4 packages, the list is the 3 banners followed by the 4
            // packages, and setData receives 3 and 0. With neither banners nor ad, it receives 0
            // and -1.
            if (this.banners != null) {
                for (int i4 = 0; i4 < this.banners.length; i4++) {
                    arrayList.add(i4, new BannerView.BannerEntry(this.banners[i4]));
                }
                i3 = this.banners.length;
                i2 = 0;
            } else if (!(adSlot == null || overlayData == null)) {
                BannerView.BannerEntry adEntry = new BannerView.BannerEntry(adSlot, overlayData);
                // The ad's index is read back with indexOf instead of computed, because insertAt
                // decides where the entry actually lands.
                DataUtils.insertAt(adSlot.position - 1, arrayList, adEntry);
                i2 = arrayList.indexOf(adEntry);
                i3 = 1;
            }
            this.bannerView.setData(arrayList, i3, i2);
        }
    }

    private void refreshAdapter(HashSet<String> hashSet) {
        int i2 = 0;
        for (int i3 = 0; i3 < this.categories.size(); i3++) {
            PackageCategoryBean packageCategoryBean = this.categories.get(i3);
            for (int i4 = 0; i4 < packageCategoryBean.getEmojiPackages().size(); i4++) {
                EmojiPackage emojiPackage = packageCategoryBean.getEmojiPackages().get(i4);
                // Normalises download state. Any value other than "2" is reset to "0", for example
                // "1" becomes "0". A package that preferences mark as "downloading" is then forced
                // to "2", so an unfinished download keeps its in-progress state.
                if (emojiPackage.getDownstate() == null || !emojiPackage.getDownstate().equals("2")) {
                    packageCategoryBean.getEmojiPackages().get(i4).setDownstate("0");
                }
                String packageDownState = EmojiPreferences.getInstance().getPackageDownState(emojiPackage.getGuid());
                if (packageDownState != null && packageDownState.equals("downloading")) {
                    emojiPackage.setDownstate("2");
                }
            }
        }
        Entrance entrance;
        // The holder layout is built only once. Later calls keep the existing adapter and holders
        // and only update the guid set, which is why onRetryClick nulls the adapter so the layout
        // is rebuilt.
        if (this.adapter == null) {
            this.iconHolders = new ArrayList<>();
            for (int i5 = 0; i5 < this.categories.size(); i5++) {
                ArrayList<IconHolder> arrayList = new ArrayList<>();
                this.iconHolders.add(arrayList);
                PackageCategoryBean packageCategoryBean2 = this.categories.get(i5);
                for (int i6 = 0; i6 < packageCategoryBean2.getEmojiPackages().size(); i6++) {
                    arrayList.add(new IconHolder(Integer.valueOf(i6)));
                }
            }

            // Entrance promotions from "innerStorePage" come first. A hot promotion replaces the
            // hot ad, and any other type replaces the remaining ad.
            if (PromotionApi.getConfig() != null) {
                entrance = PromotionApi.getConfig().findEntrance("innerStorePage");
            } else {
                entrance = null;
            }
            boolean hasHotPromotion = false;
            boolean hasRemainingPromotion = false;
            if (entrance != null) {
                ArrayList<AdvertPosition> availablePromotions = entrance.getAvailablePromotions(this);
                // Promotions are walked from last to first. Those of type "hot" go to group 0 and
                // all others to group 1; a group that does not exist is skipped.
                for (int size = availablePromotions.size() - 1; size >= 0; size--) {
                    AdvertPosition advertPosition = availablePromotions.get(size);
                    int group = 1;
                    if (TextUtils.equals(advertPosition.positionType, "hot")) {
                        group = 0;
                        hasHotPromotion = true;
                    } else {
                        hasRemainingPromotion = true;
                    }
                    if (group < this.iconHolders.size()) {
                        List<IconHolder> list = this.iconHolders.get(group);
                        int position = advertPosition.advertPosition;
                        int index = 0;
                        if (position > 0) {
                            // advertPosition is 1-based. Zero or less inserts at the front, past
                            // the end appends, and otherwise position - 1 is used. For a list of
                            // 4, position 2 gives index 1 and position 9 gives index 4.
                            index = advertPosition.advertPosition > list.size() ? list.size() : position - 1;
                        }
                        list.add(index, new IconHolder(advertPosition));
                    }
                }
            }
            // The fallback ad is inserted into group 0 only when no hot promotion was placed and
            // both halves of the ad answer are present.
            if (!hasHotPromotion && this.iconHolders.size() > 0 && this.hotOverlay != null && this.hotAdSlot != null) {
                List<IconHolder> list2 = this.iconHolders.get(0);
                DataUtils.insertAt(this.hotAdSlot.position - 1, list2, new IconHolder(this.hotAdSlot, this.hotOverlay));
            }
            if (!hasRemainingPromotion && this.iconHolders.size() > 1 && this.remainingOverlay != null && this.remainingAdSlot != null) {
                List<IconHolder> list3 = this.iconHolders.get(1);
                DataUtils.insertAt(this.remainingAdSlot.position - 1, list3, new IconHolder(this.remainingAdSlot, this.remainingOverlay));
            }
            this.adapter = new PackageExpandableAdapter(this, this.categories, this.iconHolders, new ShopEventListener(this));
            this.adapter.setDownloadedGuids(hashSet);
            this.listView.setAdapter(this.adapter);
            // Every group is expanded after the adapter is set; i2 is still 0 from the start of
            // the method.
            while (i2 < this.categories.size()) {
                this.listView.expandGroup(i2);
                i2++;
            }
            return;
        }
        this.adapter.setDownloadedGuids(hashSet);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume and matches the removal in onPause, so the shared
        // observable holds this observer only while the screen is visible.
        TaskObservable.getInstance().addObserver(this.downloadObserver);
        if (!this.firstLoadPending) {
            StoreManager.postLoadTask(AnalyticsEvents.Event.visitTimeOnShopPage.toString());
        }
    }

    public void openStorePage() {
        // A "storePage" entrance takes precedence. If it exists, no STORE_OPEN ad is requested,
        // even when it yields no promotion or shouldShow is false.
        if (!this.storePageOpened) {
            this.storePageOpened = true;
            Entrance entrance = null;
            PromotionConfig config = PromotionApi.getConfig();
            if (config != null) {
                entrance = config.findEntrance("storePage");
            }
            if (entrance != null) {
                PromotionInfo promotion = entrance.getPromotion(this);
                // The show is recorded even when the promotion has no link to open.
                if (promotion != null && promotion.shouldShow(this)) {
                    if (promotion.open != null) {
                        LinkOpener.openAd(this, promotion.open, promotion.guid, "shop", null, null);
                    }
                    promotion.recordShow(this);
                    return;
                }
                return;
            }
            DTGifKeyboard.requestAd(AdSpaceConfig.AdSpace.STORE_OPEN, new OpenStoreCallback(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskObservable.getInstance().deleteObserver(this.downloadObserver);
        // Pairs with the visit-time task posted on load or resume.
        StoreManager.postClearTask(AnalyticsEvents.Event.visitTimeOnShopPage.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i2, int i3, long j2) {
        // Rows are resolved through iconHolders, because ad and promotion holders shift child
        // positions away from package indices.
        IconHolder iconHolder = this.iconHolders.get(i2).get(i3);
        // Holders without iconRes are ads or promotions and open nothing here. Both paths return
        // false.
        if (iconHolder.iconRes == null) {
            return false;
        }
        Intent intent = new Intent(this, DTStorePackageDetailActivity.class);
        Bundle bundle = new Bundle();
        // iconRes, not the child position, indexes the category's package list, so the detail page
        // gets the right package even after inserted rows.
        bundle.putSerializable("EmojiPackages", (Serializable) this.categories.get(i2).getEmojiPackages().get(iconHolder.iconRes.intValue()));
        intent.putExtras(bundle);
        launchActivity(this, intent);
        return false;
    }

    @Override
    public void onPackageAdded(EmojiPackageDetail emojiPackageDetail) {
        // Re-reads the store's ordered ids with no listener, so the existing adapter gets a new
        // guid set and redraws.
        fetchStoreContent((EmojiPackageStore.PackageListener) null);
    }

    @Override
    public void onPackageRemoved(EmojiPackageDetail emojiPackageDetail) {
        fetchStoreContent((EmojiPackageStore.PackageListener) null);
    }

    @Override
    public void onOrderChanged(ArrayList<String> arrayList) {
    }

    private void onBackClick(View view) {
        onBackPressed();
        StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickBackButtonOnShopPage.toString());
    }

    private void onSettingClick(View view) {
        launchActivity(hostActivity, new Intent(hostActivity, DTStorePackageSettingActivity.class));
        StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickSettingButtonOnShopPage.toString());
    }

    private void onRetryClick(View view) {
        // Order matters here. The flags are cleared and the adapter dropped before the new
        // requests are sent, so the next complete load rebuilds holders and adapter from fresh
        // data instead of reusing the old layout.
        this.emptyLayout.showState(2);
        this.categoriesLoaded = this.indexLoaded = this.bannerAdLoaded = this.hotAdLoaded = this.remainingAdLoaded = false;
        this.adapter = null;
        requestStoreData();
        this.failedLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the activity weakly, so a task still running cannot keep a closed screen in memory.
     * Updates are ignored until the adapter exists, and for guids that are not listed.
     */
    private static class DownloadObserver implements TaskObserver {
        private final WeakReference<DTStorePackageListActivity> activityRef;

        private DownloadObserver(DTStorePackageListActivity dTStorePackageListActivity) {
            this.activityRef = new WeakReference<>(dTStorePackageListActivity);
        }

        @Override
        public void notifyUpdate(DownloadTask downloadTask) {
            DTStorePackageListActivity dTStorePackageListActivity = this.activityRef.get();
            if (dTStorePackageListActivity != null && dTStorePackageListActivity.adapter != null) {
                String position = dTStorePackageListActivity.findPackagePosition(downloadTask.getEmojiPackage().getGuid());
                if (position != null) {
                    // Splits the "group@child" string built by findPackagePosition back into its
                    // two indices.
                    int intValue = Integer.valueOf(position.split("@")[0]);
                    int intValue2 = Integer.valueOf(position.split("@")[1]);
                    if (downloadTask.state.equals(DownloadTask.DownloadState.DOWNLOADING)) {
                        // Progress is the downloaded share of the total; 512 of 2048 gives 0.25. A
                        // task with zero progress stores -1 instead, which updateDownloadButton
                        // treats as "no bar yet".
                        float progress = downloadTask.getProgress() / downloadTask.getTotal();
                        if (downloadTask.getProgress() == 0.0f) {
                            progress = -1.0f;
                        }
                        dTStorePackageListActivity.categories.get(intValue).getEmojiPackages().get(intValue2).setDownloadpro(progress);
                        // Download state codes used here and in refreshAdapter: "2" while
                        // downloading, "1" once done, "0" when not downloaded or failed. Progress
                        // is reset to -1 outside of downloading.
                        dTStorePackageListActivity.categories.get(intValue).getEmojiPackages().get(intValue2).setDownstate("2");
                        dTStorePackageListActivity.updateDownloadButton(intValue, intValue2, downloadTask, true, progress);
                    } else if (downloadTask.state.equals(DownloadTask.DownloadState.DONE)) {
                        dTStorePackageListActivity.categories.get(intValue).getEmojiPackages().get(intValue2).setDownstate("1");
                        dTStorePackageListActivity.categories.get(intValue).getEmojiPackages().get(intValue2).setDownloadpro(-1.0f);
                        dTStorePackageListActivity.updateDownloadButton(intValue, intValue2, downloadTask, false, -1.0f);
                    } else if (downloadTask.state.equals(DownloadTask.DownloadState.FAIL)) {
                        dTStorePackageListActivity.categories.get(intValue).getEmojiPackages().get(intValue2).setDownstate("0");
                        dTStorePackageListActivity.categories.get(intValue).getEmojiPackages().get(intValue2).setDownloadpro(-1.0f);
                        dTStorePackageListActivity.updateDownloadButton(intValue, intValue2, downloadTask, false, -1.0f);
                    }
                }
            }
        }
    }

    /**
     * Category list request. Results and failures are both moved to the main thread, and nothing
     * is done once the activity is gone or finishing.
     */
    private static class CategoryCallback extends ErrorAwareCallback<List<EmoticonCategory>> {
        final WeakReference<DTStorePackageListActivity> activityRef;

        private CategoryCallback(DTStorePackageListActivity dTStorePackageListActivity) {
            this.activityRef = new WeakReference<>(dTStorePackageListActivity);
        }

        @Override
        public void onData(Object list, long j) {
            TaskScheduler.mainHandler.post(() -> applyCategories((List<EmoticonCategory>) list));
        }

        private void applyCategories(List<EmoticonCategory> list) {
            DTStorePackageListActivity dTStorePackageListActivity = this.activityRef.get();
            if (dTStorePackageListActivity != null && !dTStorePackageListActivity.isFinishing()) {
                dTStorePackageListActivity.categories.clear();
                // An empty or null list still counts as loaded, so the store can show with no
                // categories instead of waiting.
                if (list == null || list.size() <= 0) {
                    dTStorePackageListActivity.categoriesLoaded = true;
                    dTStorePackageListActivity.tryFinishLoading();
                    return;
                }
                // The converted list replaces the field instead of filling the cleared one.
                dTStorePackageListActivity.categories = EmojiConverter.toPackageCategories(dTStorePackageListActivity, list);
                dTStorePackageListActivity.categoriesLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            }
        }

        @Override
        public void onFailure(int i, String str) {
            Logger.log("errorcode =" + i + " " + str + " when getCategoryList");
            TaskScheduler.mainHandler.post(() -> handleLoadFailure());
        }

        /**
         * A failure leaves categoriesLoaded false, so loading stops until the retry button sends
         * every request again. The failure is also recorded.
         */
        private void handleLoadFailure() {
            DTStorePackageListActivity dTStorePackageListActivity = this.activityRef.get();
            if (dTStorePackageListActivity != null && !dTStorePackageListActivity.isFinishing()) {
                dTStorePackageListActivity.emptyLayout.hide();
                dTStorePackageListActivity.failedLayout.setVisibility(View.VISIBLE);
                dTStorePackageListActivity.recordLoadResult(false);
            }
        }
    }

    /**
     * Index banner request. Its converted result supplies the header packages that
     * tryFinishLoading passes to showPackages.
     */
    private static class IndexCallback extends ResponseCallback<EmoticonBanner> {
        final WeakReference<DTStorePackageListActivity> activityRef;

        private IndexCallback(DTStorePackageListActivity dTStorePackageListActivity) {
            this.activityRef = new WeakReference<>(dTStorePackageListActivity);
        }

        @Override
        public void onData(EmoticonBanner emoticonBanner, long j) {
            TaskScheduler.mainHandler.post(() -> applyIndex(emoticonBanner));
        }

        private void applyIndex(EmoticonBanner emoticonBanner) {
            DTStorePackageListActivity dTStorePackageListActivity = this.activityRef.get();
            if (dTStorePackageListActivity != null && !dTStorePackageListActivity.isFinishing()) {
                dTStorePackageListActivity.bannerInfo = EmojiConverter.toAdBannerInfo(dTStorePackageListActivity, emoticonBanner);
                dTStorePackageListActivity.indexLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            }
        }

        @Override
        public void onFailure(int i, String str) {
            TaskScheduler.mainHandler.post(() -> handleLoadFailure());
        }

        /**
         * Shows the failure layout like the category path, but records no load result.
         */
        private void handleLoadFailure() {
            DTStorePackageListActivity dTStorePackageListActivity = this.activityRef.get();
            if (dTStorePackageListActivity != null && !dTStorePackageListActivity.isFinishing()) {
                dTStorePackageListActivity.emptyLayout.hide();
                dTStorePackageListActivity.failedLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ad answer for the second group. A failure clears the overlay and still marks the slot
     * loaded, so the list appears without the ad.
     */
    private static class RemainingListCallback extends ActivityRefHolder implements AdCallback {
        private RemainingListCallback(DTStorePackageListActivity dTStorePackageListActivity) {
            super(dTStorePackageListActivity);
        }

        @Override
        public void onAdLoaded(OverlayData overlayData, AdSlot adSlot) {
            TaskScheduler.mainHandler.post(() -> applyRemaining(adSlot, overlayData));
        }

        private void applyRemaining(AdSlot adSlot, OverlayData overlayData) {
            runOnActivity(dTStorePackageListActivity -> {
                dTStorePackageListActivity.remainingAdSlot = adSlot;
                dTStorePackageListActivity.remainingOverlay = overlayData;
                dTStorePackageListActivity.remainingAdLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            });
        }

        @Override
        public void onFailure(int i, String str) {
            Log.w("StickerShop", "GAI error " + i + " " + str);
            TaskScheduler.mainHandler.post(() -> handleFailure());
        }

        private void handleFailure() {
            runOnActivity(dTStorePackageListActivity -> {
                dTStorePackageListActivity.remainingOverlay = null;
                dTStorePackageListActivity.remainingAdLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            });
        }
    }

    /**
     * Ad answer for the first ("hot") group; it handles failure the same way as the remaining-list
     * callback.
     */
    private static class HotListCallback extends ActivityRefHolder implements AdCallback {
        private HotListCallback(DTStorePackageListActivity dTStorePackageListActivity) {
            super(dTStorePackageListActivity);
        }

        @Override
        public void onAdLoaded(OverlayData overlayData, AdSlot adSlot) {
            TaskScheduler.mainHandler.post(() -> applyHot(adSlot, overlayData));
        }

        private void applyHot(AdSlot adSlot, OverlayData overlayData) {
            runOnActivity(dTStorePackageListActivity -> {
                dTStorePackageListActivity.hotAdSlot = adSlot;
                dTStorePackageListActivity.hotOverlay = overlayData;
                dTStorePackageListActivity.hotAdLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            });
        }

        @Override
        public void onFailure(int i, String str) {
            Log.w("StickerShop", "GAI error " + i + " " + str);
            TaskScheduler.mainHandler.post(() -> handleFailure());
        }

        private void handleFailure() {
            runOnActivity(dTStorePackageListActivity -> {
                dTStorePackageListActivity.hotOverlay = null;
                dTStorePackageListActivity.hotAdLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            });
        }
    }

    /**
     * Banner ad answer, requested only when config supplied no promotion banners.
     */
    private static class BannerCallback extends ActivityRefHolder implements AdCallback {
        private BannerCallback(DTStorePackageListActivity dTStorePackageListActivity) {
            super(dTStorePackageListActivity);
        }

        @Override
        public void onAdLoaded(OverlayData overlayData, AdSlot adSlot) {
            TaskScheduler.mainHandler.post(() -> applyBanner(adSlot, overlayData));
        }

        private void applyBanner(AdSlot adSlot, OverlayData overlayData) {
            runOnActivity(dTStorePackageListActivity -> {
                dTStorePackageListActivity.bannerAdSlot = adSlot;
                dTStorePackageListActivity.bannerOverlay = overlayData;
                dTStorePackageListActivity.bannerAdLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            });
        }

        @Override
        public void onFailure(int i, String str) {
            Log.w("StickerShop", "GAI error " + i + " " + str);
            TaskScheduler.mainHandler.post(() -> handleFailure());
        }

        private void handleFailure() {
            runOnActivity(dTStorePackageListActivity -> {
                dTStorePackageListActivity.bannerOverlay = null;
                dTStorePackageListActivity.bannerAdLoaded = true;
                dTStorePackageListActivity.tryFinishLoading();
            });
        }
    }

    /**
     * Store-open ad shown as a floating popup. Errors while building it are caught so the store
     * screen is not affected, and a failed request does nothing.
     */
    private static class OpenStoreCallback extends ActivityRefHolder implements AdCallback {
        private OpenStoreCallback(DTStorePackageListActivity dTStorePackageListActivity) {
            super(dTStorePackageListActivity);
        }

        @Override
        public void onAdLoaded(OverlayData overlayData, AdSlot adSlot) {
            TaskScheduler.mainHandler.post(() -> openStore(adSlot, overlayData));
        }

        private void openStore(AdSlot adSlot, OverlayData overlayData) {
            runOnActivity(dTStorePackageListActivity -> {
                try {
                    DTGifKeyboard.addActivityListener(new FloatingViewPopup(dTStorePackageListActivity, null, null, null, null, null, adSlot, overlayData, AdSpaceConfig.AdSpace.STORE_OPEN));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onFailure(int i, String str) {
        }
    }

    /**
     * Shared base for the ad callbacks. Each one keeps only a weak reference and runs its work
     * only while the activity is alive and not finishing, so late answers after exit are dropped.
     */
    private static class ActivityRefHolder {
        final WeakReference<DTStorePackageListActivity> activityRef;

        private ActivityRefHolder(DTStorePackageListActivity dTStorePackageListActivity) {
            this.activityRef = new WeakReference<>(dTStorePackageListActivity);
        }

        void runOnActivity(ResourceCallback<DTStorePackageListActivity> resourceCallback) {
            DTStorePackageListActivity dTStorePackageListActivity = this.activityRef.get();
            if (dTStorePackageListActivity != null && !dTStorePackageListActivity.isFinishing()) {
                resourceCallback.useResource(dTStorePackageListActivity);
            }
        }
    }
}
