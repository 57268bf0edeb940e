/*
 * Holds the emoji store keyboard's selection state and keeps the keyboard views in step with it.
 * The state is a selected tab and page plus the previous (top) and next (bottom) neighbour
 * positions. The constructor starts three loads (the collection, the model views and the recommend
 * and favourite packages). checkReadyAndLoad picks the first tab only after panelReady, viewReady
 * and dataReady are all set. Most state changes run on the background handler. View updates copy
 * the fields they need and post them to the main handler. The panel also reacts to favourites
 * being added, removed or reordered, and to download progress of recommended packages.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.store.StoreManager;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.data.emoji.EmojiPackageInfo;
import com.valnezo.store.emojipreview.KeyboardPager;
import com.valnezo.store.keyboard.tab.KeyboardTabModel;
import com.valnezo.store.keyboard.tab.PageItem;
import com.valnezo.store.keyboard.tab.TabBase;
import com.valnezo.store.keyboard.tab.TabEntry;
import com.valnezo.store.api.CheckPackageApi;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class StorePanel implements EmojiPackageStore.PackageListener {
    /**
     * Weak so the panel does not keep the keyboard alive; every view update checks for null.
     */
    final WeakReference<DTStoreKeyboard> keyboardRef;
    final KeyboardTabModel dataModel;
    String selectedGuid;
    /**
     * Guids of the user's packages in display order. They decide the order of pageItems and are
     * left out of the recommend tab.
     */
    final ArrayList<String> favoriteIds = new ArrayList<String>();

    private boolean panelReady = false;
    boolean dataReady = false;
    private boolean viewReady = false;
    private boolean loaded = false;

    // Negative tab indices: -1 collection, -2 unicode emoji, -3 recommend
    int selectedIndex = -1;
    /**
     * Page within the selected tab; top and bottom fields hold the neighbour tab and page that
     * recalcBounds computes.
     */
    int selectedPosition = -1;
    int topIndex = -1;
    int topOffset = -1;
    int bottomIndex = -1;
    int bottomOffset = -1;
    /**
     * Last page shown in each special tab, restored when that tab is selected again.
     */
    private int recommendOffset = 0;
    private int unicodeOffset = 0;
    private int collectionOffset = 0;
    /**
     * Last page per package tab, parallel to dataModel.pageItems; insertions and removals must
     * update both lists at the same index.
     */
    final ArrayList<Integer> itemOffsets = new ArrayList<Integer>();
    /**
     * Set when the server's new-emoji timestamp differs from the saved one; cleared on the next
     * tab-click report.
     */
    boolean guidChanged = false;

    /**
     * Recommend category kept so rebuildItems can refilter it whenever favourites change.
     */
    private EmojiCategory pageResult;

    /**
     * Kept in a field so the same instance can be both added and removed as a download observer.
     */
    private TaskObserver emojiListener = (DownloadTask task) -> this.postDownloadStatus(task);

    /**
     * Starts the collection binding, the model view load, the recommend and favourite fetch, the
     * new-package check and download observation.
     */
    StorePanel(DTStoreKeyboard keyboard, Context context) {
        this.keyboardRef = new WeakReference<>(keyboard);
        this.dataModel = new KeyboardTabModel(context);
        StoreManager.withDataCache(this::bindData);
        dataModel.loadAll(this::onViewReady);
        StoreManager.withResourceStore(this::loadData);
        UserInfoCallback callback = new UserInfoCallback(this, AsyncCallback.ExecType.UI);
        new CheckPackageApi().checkNewPackages(callback);
        BqmmEventManager.getInstance().addDownloadObserver(emojiListener);
    }

    private void bindData(DelayedAction action) {
        // Success fills the collection tab; an init failure shows it in the failed state.
        action.addListenerWithInitFailure(this::setPackageList, this::showLocalPanel);
    }

    private void onViewReady() {
        viewReady = true;
        checkReadyAndLoad();
    }

    private void loadData(EmojiPackageStore store) {
        // This panel is also registered as the store's PackageListener for later adds, removals
        // and reorders.
        store.fetchRecommendPackages((category, list) -> this.applyLoadedData(store, category, list), this);
        dataModel.emojiTab.rebuildPages();
        // Shows the unicode emoji tab at once, before the gated load finishes.
        updateSelection(-2, 0);
    }

    /**
     * The recommend items are rebuilt first so favourites are excluded, then the favourite details
     * are fetched; StoreDataCallback sets dataReady.
     */
    private void applyLoadedData(EmojiPackageStore store, EmojiCategory category, ArrayList list) {
        favoriteIds.addAll(list);
        this.pageResult = category;
        rebuildItems();
        store.loadMissingPackages(favoriteIds, new StoreDataCallback(this));
    }

    void postInit() {
        TaskScheduler.backgroundHandler.post(this::onPanelAttached);
    }

    /**
     * The ready flag is set even if the keyboard is already gone; only the pager listener is
     * skipped then.
     */
    private void onPanelAttached() {
        panelReady = true;
        DTStoreKeyboard keyboard = keyboardRef.get();
        if (keyboard != null) {
            keyboard.pager.setListener(new PanelListener(this));
        }
        checkReadyAndLoad();
    }

    /**
     * Runs once all three ready flags are set, so it may be called from any of the three load
     * paths.
     */
    final void checkReadyAndLoad() {
        if (!panelReady || !viewReady || !dataReady) return;
        if (!dataModel.recommendTab.items.isEmpty() || !dataModel.recommendTab.groups.isEmpty()) {
            dataModel.setExpanded(true);
        }
        dataModel.recommendTab.rebuildPages();
        // Gives every recommend item a ratio of -1, the same value handleDownloadStatus uses for a
        // package neither downloading nor done.
        float initialRatio = -1f;
        for (EmojiPackageInfo info : dataModel.recommendTab.items) {
            dataModel.ratios.add(initialRatio);
        }
        PromotionConfig config = PromotionApi.getConfig();
        // The recommend tab (-3) opens first only when a promotion config exists, the tab is
        // expanded and the default launch page equals "recommend"; otherwise the unicode tab (-2)
        // opens.
        boolean showRecommend = config != null && dataModel.isExpanded() && TextUtils.equals(config.defaultLaunchPage, "recommend");
        updateSelection(showRecommend ? -3 : -2, 0);
        // Package add and remove events change only favoriteIds until this is set.
        loaded = true;
    }

    /**
     * Refills the recommend items from pageResult, skipping favourites; an inactive or missing
     * category leaves the list empty.
     */
    private void rebuildItems() {
        dataModel.recommendTab.items.clear();
        if (pageResult != null && pageResult.isActive && pageResult.packages != null) {
            for (EmojiPackageInfo info : pageResult.packages) {
                if (!favoriteIds.contains(info.guid)) {
                    dataModel.recommendTab.items.add(info);
                }
            }
        }
    }

    /**
     * Valid range is -3 (or -2 when recommend is collapsed) up to pageItems.size() - 1. The saved
     * page is restored and clamped, e.g. tab 2 with itemOffsets[2] = 4 opens clampIndex(2, 4); an
     * index with no saved offset opens page 0.
     */
    void selectTab(int i) {
        if (i == this.selectedIndex) return;
        if (i < (dataModel.isExpanded() ? -3 : -2) || i >= dataModel.pageItems.size()) {
            return;
        }
        if (i >= 0 && i < itemOffsets.size()) {
            updateSelection(i, dataModel.clampIndex(i, itemOffsets.get(i)));
        } else if (i == -1) {
            updateSelection(i, dataModel.clampIndex(i, collectionOffset));
        } else if (i == -2) {
            updateSelection(i, dataModel.clampIndex(i, unicodeOffset));
        } else if (i == -3) {
            updateSelection(i, dataModel.clampIndex(i, recommendOffset));
        } else {
            updateSelection(i, 0);
        }
    }

    /**
     * Saves the position as that tab's remembered page. recalcBounds must run before refreshView,
     * which reads the neighbour fields.
     */
    private void updateSelection(int i, int position) {
        selectedIndex = i;
        selectedPosition = position;
        if (i >= 0 && i < itemOffsets.size()) {
            itemOffsets.set(i, position);
        } else if (i == -1) {
            collectionOffset = position;
        } else if (i == -2) {
            unicodeOffset = position;
        } else if (i == -3) {
            recommendOffset = position;
        }
        recalcBounds();
        pushListState();
        refreshView(true);
    }

    /**
     * Pager callbacks arrive elsewhere; the update itself runs on the background thread like other
     * state changes.
     */
    void scheduleUpdate(int index, int position) {
        TaskScheduler.runOnBackground(() -> this.applyUpdate(index, position));
    }

    private void applyUpdate(int index, int position) {
        updateSelection(index, position);
    }

    void postReportTab() {
        TaskScheduler.backgroundHandler.post(this::reportTabClick);
    }

    /**
     * The first report after a timestamp change marks the click as new and saves the timestamp, so
     * later clicks report "0". A second event always reports index 0.
     */
    private void reportTabClick() {
        BQMMEventParam param = new BQMMEventParam();
        if (guidChanged) {
            EmojiPreferences.getInstance().setNewEmojiTimestamp(selectedGuid);
            guidChanged = false;
            param.setIsNew("1");
        } else {
            param.setIsNew("0");
        }

        StoreManager.postEvent(AnalyticsEvents.Event.clickShopTab.toString(), param);
        BQMMEventParam param1 = new BQMMEventParam();
        param1.setIndex(0);
        StoreManager.postEvent(AnalyticsEvents.Event.clickTabAt.toString(), param1);
    }

    /**
     * Keeps the collection tab's first item and replaces the rest with the given entries; a null
     * list leaves only that first item.
     */
    public void setPackageList(ArrayList<EmojiEntry> list) {
        dataModel.collectTab.loading = false;
        dataModel.collectTab.failed = false;
        while (dataModel.collectTab.items.size() > 1) {
            dataModel.collectTab.items.remove(1);
        }
        if (list != null) {
            for (EmojiEntry entry : list) {
                dataModel.collectTab.items.add(new TabEntry(false, entry));
            }
        }
        dataModel.collectTab.rebuildPages();
        refreshSelection();
    }

    void observeDownloads(boolean observe) {
        if (observe) {
            BqmmEventManager.getInstance().addDownloadObserver(emojiListener);
        } else {
            BqmmEventManager.getInstance().removeDownloadObserver(emojiListener);
        }
    }

    /**
     * Observer callbacks are moved onto the background handler before touching shared state.
     */
    private void postDownloadStatus(DownloadTask task) {
        TaskScheduler.backgroundHandler.post(() -> this.handleDownloadStatus(task));
    }

    /**
     * Only packages found in the recommend tab are tracked. The ratio is progress over total while
     * downloading, 1 when done and -1 otherwise. The view is updated only for slots (top,
     * selected, bottom) that show the recommend tab at that index.
     */
    private void handleDownloadStatus(DownloadTask task) {
        EmojiPackage emojiPackage = task.getEmojiPackage();
        if (emojiPackage != null) {
            String guid = emojiPackage.getGuid();
            int index = dataModel.findRecommendIndex(guid);
            if (index >= 0) {
                float ratio = -1.0f;
                if (task.state == DownloadTask.DownloadState.DOWNLOADING) {
                    ratio = task.getProgress() / task.getTotal();
                } else if (task.state == DownloadTask.DownloadState.DONE) {
                    ratio = 1.0f;
                }
                dataModel.setRatio(index, ratio);
                if (-3 == topIndex && index == topOffset) {
                    // ratio is reassigned above, so it is not effectively final; the copy lets the
                    // lambda capture it.
                    float value = ratio;
                    TaskScheduler.mainHandler.post(() -> this.updateTopProgress(value));
                }
                if (-3 == selectedIndex && index == selectedPosition) {
                    float value = ratio;
                    TaskScheduler.mainHandler.post(() -> this.updateCurrentProgress(value));
                }
                if (-3 == bottomIndex && index == bottomOffset) {
                    float value = ratio;
                    TaskScheduler.mainHandler.post(() -> this.updateBottomProgress(value));
                }
            }
        }
    }

    /**
     * Once the keyboard is gone, the observer is removed so no more progress is posted; the other
     * two slot updaters do the same.
     */
    private void updateTopProgress(float value) {
        DTStoreKeyboard keyboard = keyboardRef.get();
        if (keyboard != null) {
            keyboard.pager.setLeftOffset(value);
        } else {
            BqmmEventManager.getInstance().removeDownloadObserver(emojiListener);
        }
    }

    private void updateCurrentProgress(float value) {
        DTStoreKeyboard keyboard = keyboardRef.get();
        if (keyboard != null) {
            keyboard.pager.setCenterOffset(value);
        } else {
            BqmmEventManager.getInstance().removeDownloadObserver(emojiListener);
        }
    }

    private void updateBottomProgress(float value) {
        DTStoreKeyboard keyboard = keyboardRef.get();
        if (keyboard != null) {
            keyboard.pager.setRightOffset(value);
        } else {
            BqmmEventManager.getInstance().removeDownloadObserver(emojiListener);
        }
    }

    /**
     * After collection data changes: if the collection tab is selected, its page is clamped to the
     * new page count. Otherwise only the neighbours are recomputed when one of them is the
     * collection tab (-1). Both paths do a partial refresh.
     */
    private void refreshSelection() {
        if (selectedIndex == -1) {
            this.selectedPosition = dataModel.clampIndex(-1, selectedPosition);
            recalcBounds();
            refreshView(false);
        } else if (topIndex == -1 || bottomIndex == -1) {
            recalcBounds();
            refreshView(false);
        }
    }

    /**
     * Puts the collection tab into loading state; the view is refreshed only when tab i is
     * selected or a neighbour.
     */
    public void onSelectionChanged(int i) {
        dataModel.collectTab.loading = true;
        dataModel.collectTab.failed = false;
        dataModel.collectTab.rebuildPages();
        if (selectedIndex == i || topIndex == i || bottomIndex == i) {
            recalcBounds();
            refreshView(false);
        }
    }

    private void showLocalPanel() {
        dataModel.collectTab.loading = false;
        dataModel.collectTab.failed = true;
        dataModel.collectTab.rebuildPages();
        refreshSelection();
    }

    public void onCategoryItem(PageItem.PageType type, int i) {
        TaskScheduler.backgroundHandler.post(() -> this.handleCategoryItem(type, i));
    }

    /**
     * Removing a group can change page counts. When the recommend tab runs out of pages, a
     * selection on it moves to unicode page 0 and the tab is collapsed, so the tab strip gets a
     * new list. For the other two types, a full refresh happens only when that tab is selected;
     * otherwise the neighbours are recomputed with a partial refresh.
     */
    private void handleCategoryItem(PageItem.PageType type, int i) {
        if (type == PageItem.PageType.RECOMMEND) {
            dataModel.recommendTab.removeGroup(i);
            if (dataModel.recommendTab.pages.isEmpty()) {
                if (selectedIndex == -3) {
                    selectedIndex = -2;
                    selectedPosition = 0;
                }
                dataModel.setExpanded(false);
                pushListState();
            }
            selectedPosition = dataModel.clampIndex(selectedIndex, selectedPosition);
            recalcBounds();
            refreshView(true);
        } else if (type == PageItem.PageType.UNICODE_EMOJI) {
            dataModel.emojiTab.removeGroup(i);
            int index = selectedIndex;
            if (index != -2) {
                recalcBounds();
                refreshView(false);
            } else {
                selectedPosition = dataModel.clampIndex(index, selectedPosition);
                refreshView(true);
            }
        } else if (type == PageItem.PageType.COLLECTION) {
            dataModel.collectTab.removeGroup(i);
            int index = selectedIndex;
            if (index != -1) {
                recalcBounds();
                refreshView(false);
            } else {
                selectedPosition = dataModel.clampIndex(index, selectedPosition);
                refreshView(true);
            }
        }
    }

    /**
     * Reads every field and copies pageItems on the calling thread, so the main thread draws one
     * consistent state even if fields change before the post runs. pages is the selected tab's
     * page count for the bottom bar.
     */
    void refreshView(boolean fullRefresh) {
        int topIdx = topIndex;
        int topOff = topOffset;
        int selIdx = selectedIndex;
        int selPos = selectedPosition;
        int pages = dataModel.pageCount(selIdx);
        int botIdx = bottomIndex;
        int botOff = bottomOffset;

        float topRatio = dataModel.getRatio(topIdx, topOff);
        float selRatio = dataModel.getRatio(selIdx, selPos);
        float botRatio = dataModel.getRatio(botIdx, botOff);

        PageItem topPage = dataModel.getPage(topIdx, topOff);
        PageItem selPage = dataModel.getPage(selIdx, selPos);
        PageItem botPage = dataModel.getPage(botIdx, botOff);

        ArrayList list = new ArrayList(dataModel.pageItems);

        TaskScheduler.mainHandler.post(() -> this.applyViewState(list, pages, selPos, fullRefresh,
                topIdx, topOff, topPage, selIdx, selPage, botIdx, botOff, botPage,
                topRatio, selRatio, botRatio));
    }

    /**
     * Order matters: the bottom bar is laid out after its page count is set and before the current
     * page is set. Pages are bound before their progress offsets are applied.
     */
    void applyViewState(ArrayList list, int pages, int selPos, boolean fullRefresh,
                                int topIdx, int topOff, PageItem topPage,
                                int selIdx, PageItem selPage,
                                int botIdx, int botOff, PageItem botPage,
                                float topRatio, float selRatio, float botRatio) {
        DTStoreKeyboard keyboard = keyboardRef.get();
        if (keyboard != null) {
            keyboard.tabStrip.setPackages(dataModel.isExpanded(), list);
            keyboard.bottomBar.setPageCount(pages);
            keyboard.layoutBottomBar();
            keyboard.bottomBar.setCurrentPage(selPos);
            KeyboardPager pager = keyboard.pager;
            pager.bindPages(fullRefresh, topIdx, topOff, topPage, selIdx, selPos, selPage, botIdx, botOff, botPage);
            pager.setOffsets(topRatio, selRatio, botRatio);
        }
    }

    /**
     * Sends a copy of the tab list and the selected index to the tab strip.
     */
    final void pushListState() {
        ArrayList list = new ArrayList(dataModel.pageItems);
        int index = selectedIndex;
        TaskScheduler.mainHandler.post(() -> this.applyListState(list, index));
    }

    private void applyListState(ArrayList list, int i) {
        DTStoreKeyboard keyboard = keyboardRef.get();
        if (keyboard != null) {
            keyboard.tabStrip.setPackages(dataModel.isExpanded(), list);
            keyboard.tabStrip.selectTab(i);
        }
    }

    /**
     * previousPosition and nextPosition each return {tab index, page}, stored as the top and
     * bottom neighbours.
     */
    final void recalcBounds() {
        int[] bounds = dataModel.previousPosition(selectedIndex, selectedPosition);
        topIndex = bounds[0];
        topOffset = bounds[1];
        int[] nextBounds = dataModel.nextPosition(selectedIndex, selectedPosition);
        bottomIndex = nextBounds[0];
        bottomOffset = nextBounds[1];
    }

    /**
     * The new favourite becomes tab 0. If it was recommended, it is removed from the recommend
     * items together with its ratio. recommendIdx then becomes the index of the old page starting
     * at that item; with no such page it keeps the item index. E.g. removing item 5 with pages
     * starting at 0, 3 and 5 gives 2. Package tabs shift right by one, so a selected package tab
     * index is incremented.
     */
    @Override
    public void onPackageAdded(EmojiPackageDetail detail) {
        if (detail.guid == null) {
            return;
        }
        favoriteIds.add(0, detail.guid);
        if (!loaded) {
            return;
        }
        int recommendIdx = -1;
        int found = 0;
        Iterator<EmojiPackageInfo> iterator = dataModel.recommendTab.items.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().guid, detail.guid)) {
                iterator.remove();
                dataModel.removeRatio(found);
                recommendIdx = found;
                break;
            }
            ++found;
        }
        int pageIdx = 0;
        while (pageIdx < dataModel.recommendTab.pages.size()) {
            TabBase.TabSlot slot = dataModel.recommendTab.pages.get(pageIdx);
            if (recommendIdx >= 0 && slot.pageStart != null && slot.pageStart == found) {
                recommendIdx = pageIdx;
            }
            ++pageIdx;
        }
        dataModel.recommendTab.rebuildPages();
        // If recommend emptied, it collapses and its remembered page resets; selection fixups
        // below are skipped.
        boolean emptyRecommend = false;
        if (dataModel.recommendTab.items.isEmpty() && dataModel.recommendTab.groups.isEmpty()) {
            dataModel.setExpanded(false);
            recommendOffset = 0;
            emptyRecommend = true;
        }
        dataModel.pageItems.add(0, detail);
        itemOffsets.add(0, 0);
        if (selectedIndex >= 0) {
            ++selectedIndex;
        }
        if (!emptyRecommend && selectedIndex == -3) {
            // A selected recommend page after the removed page steps back one. If it was that page
            // and is now past the end, it moves to the last page.
            if (recommendIdx >= 0 && selectedPosition > recommendIdx) {
                --selectedPosition;
            } else if (selectedPosition == recommendIdx && selectedPosition >= dataModel.recommendTab.pages.size()) {
                selectedPosition = dataModel.recommendTab.pages.size() - 1;
            }
        }
        recalcBounds();
        pushListState();
        boolean affectsSelected = recommendIdx >= 0 && selectedIndex == -3 && recommendIdx == selectedPosition;
        boolean affectsTopBottom = recommendIdx >= 0
                && (topIndex == -3 && recommendIdx == topOffset
                || bottomIndex == -3 && recommendIdx == bottomOffset);
        // Tab 0 is the newly inserted tab, so a neighbour there also needs redrawing; only a
        // change to the selected page needs a full refresh.
        if (affectsSelected || affectsTopBottom || topIndex == 0 || bottomIndex == 0) {
            refreshView(affectsSelected);
        }
    }

    @Override
    public void onPackageRemoved(EmojiPackageDetail detail) {
        if (detail.guid == null) {
            return;
        }
        favoriteIds.remove(detail.guid);
        if (!loaded) {
            return;
        }
        rebuildItems();
        dataModel.recommendTab.rebuildPages();
        int i = -1;
        for (int index = 0; index < dataModel.pageItems.size(); ++index) {
            EmojiPackageDetail pkg = dataModel.pageItems.get(index);
            if (pkg != null && TextUtils.equals(pkg.guid, detail.guid)) {
                i = index;
                break;
            }
        }
        boolean affectsVisible = i == topIndex || i == selectedIndex || i == bottomIndex;
        if (i >= 0) {
            dataModel.pageItems.remove(i);
            itemOffsets.remove(i);
            if (i <= selectedIndex) {
                if (i == selectedIndex) {
                    selectedPosition = 0;
                }
                --selectedIndex;
            }
        }
        // The recommend tab re-expands, starting at page 0, when removing this favourite gives it
        // content again.
        boolean hasRecommendItems = dataModel.recommendTab.items.isEmpty() && dataModel.recommendTab.groups.isEmpty() ? false : true;
        boolean recommendAdded = !dataModel.isExpanded() && hasRecommendItems;
        if (recommendAdded) {
            dataModel.setExpanded(true);
            recommendOffset = 0;
        }
        dataModel.resetRatios();
        recalcBounds();
        pushListState();
        // Refreshes when a visible tab was affected, or when the recommend tab is shown and is now
        // the top neighbour.
        if ((!dataModel.isExpanded() && !recommendAdded || topIndex != -3) && !affectsVisible) {
            return;
        }
        refreshView(affectsVisible);
    }

    @Override
    public void onOrderChanged(ArrayList<String> list) {
        favoriteIds.clear();
        favoriteIds.addAll(list);
        dataModel.pageItems.clear();
        StoreManager.withResourceStore(this::fetchFavorites);
    }

    private void fetchFavorites(EmojiPackageStore store) {
        store.loadMissingPackages(favoriteIds, new ListDataCallback(this));
    }
}
