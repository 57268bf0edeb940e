/*
 * Holds the keyboard's tab data and answers paging queries on it: three fixed tabs plus emoticon
 * packages in pageItems, with each position given as a tab index and a page index. loadAll starts
 * all three fixed tabs loading, and notifyIfReady waits until each reports loaded before building
 * the emoji and collection pages and running the caller's callback. previousPosition and
 * nextPosition cross tab boundaries, getPage builds the PageItem for a position, and ratios keeps
 * one float per recommend item.
 */
package com.valnezo.store.keyboard.tab;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.data.emoji.EmojiPackageInfo;
import com.valnezo.store.data.emoji.Emoticon;
import com.ixdetec.bqmmsdk.emoji.EmojiCodePoints;
import com.ixdetec.bqmmsdk.image2.EmojiSpans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class KeyboardTabModel {
    public final TabBase<EmojiPackageInfo> recommendTab;
    public final TabBase<String> emojiTab;
    public final CollectTab collectTab;
    /**
     * Emoticon packages, each paged 8 emoticons at a time; tab index n maps to pageItems.get(n).
     */
    public final LinkedList<EmojiPackageDetail> pageItems;
    /**
     * One value per recommend item, indexed by the item's position in recommendTab.items.
     */
    public final ArrayList<Float> ratios;
    private final int emojiSize;
    /**
     * When false, backward navigation stops at the unicode emoji tab and never reaches the
     * recommend tab.
     */
    private boolean expanded;

    public KeyboardTabModel(Context context) {
        this.pageItems = new LinkedList<>();
        this.ratios = new ArrayList<>();
        this.expanded = false;
        // Page sizes: one recommend item, 20 emoji strings or 8 collection entries per content
        // page.
        this.recommendTab = new TabBase<>(context, "innerRecommendTab", AdSpace.KEYBOARD_TAB_RECOMMEND, 1);
        this.emojiTab = new TabBase<>(context, "innerEmojiTab", AdSpace.KEYBOARD_TAB_EMOJI, 20);
        this.emojiTab.items.addAll(EmojiCodePoints.getEmojiStrings());
        this.collectTab = new CollectTab(context, "innerCollectTab", AdSpace.KEYBOARD_TAB_COLLECTION, 8);
        // The collection starts with one enabled entry that has no emoji info.
        this.collectTab.items.add(new TabEntry(true, null));
        this.emojiSize = DisplayUtils2.dpToPx(context, 24.0f);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void loadAll(Runnable onLoadFinished) {
        // One shared callback for all three tabs; each call re-checks whether every tab is loaded.
        TabBase.DataCallback dataGot = () -> notifyIfReady(onLoadFinished);
        this.recommendTab.load(dataGot);
        this.emojiTab.load(dataGot);
        this.collectTab.load(dataGot);
    }

    private void notifyIfReady(Runnable onLoadFinished) {
        // The recommend tab is not rebuilt here; resetRatios rebuilds it.
        if (this.recommendTab.isLoaded() && this.emojiTab.isLoaded() && this.collectTab.isLoaded()) {
            this.emojiTab.rebuildPages();
            this.collectTab.rebuildPages();
            onLoadFinished.run();
        }
    }

    /**
     * With a page size of 1, item i is also the pageStart of its content slot, which getRatio and
     * setRatio use as the ratio index.
     */
    public void resetRatios() {
        this.recommendTab.rebuildPages();
        this.ratios.clear();
        for (EmojiPackageInfo i : this.recommendTab.items) {
            this.ratios.add(-1.0f);
        }
    }

    public void removeRatio(int index) {
        // Out-of-range indexes are ignored; a removal shifts later ratios down by one.
        if (index >= 0 && index < this.ratios.size()) {
            this.ratios.remove(index);
        }
    }

    /**
     * Returns {tab, page} for the page before the given one, or tab -4 when there is none.
     */
    public int[] previousPosition(int tabIndex, int itemIndex) {
        int nextTab = -4;
        int nextIndex = 0;
        if (itemIndex > 0) {
            nextTab = tabIndex;
            nextIndex = itemIndex - 1;
        } else if (tabIndex > (this.expanded ? -3 : -2)) {
            nextTab = tabIndex - 1;
            if (nextTab == -3) {
                nextIndex = this.recommendTab.pages.size() - 1;
            } else if (nextTab == -2) {
                nextIndex = this.emojiTab.pages.size() - 1;
            } else if (nextTab == -1) {
                nextIndex = this.collectTab.pages.size() - 1;
            } else {
                // Lands on the package's last page: 17 emoticons give roundUp(17, 8) = 3 pages, so
                // index 2.
                EmojiPackageDetail group = this.pageItems.get(nextTab);
                if (group != null && group.emoticons != null) {
                    nextIndex = TabBase.roundUp(group.emoticons.length, 8) - 1;
                }
            }
        }
        return new int[]{nextTab, nextIndex};
    }

    /**
     * Returns {tab, page} for the page after the given one; moving to another tab starts at page
     * 0, and tab -4 means there is no next page.
     */
    public int[] nextPosition(int tabIndex, int itemIndex) {
        int pageCount = 0;
        if (tabIndex == -3) {
            pageCount = this.recommendTab.pages.size();
        } else if (tabIndex == -2) {
            pageCount = this.emojiTab.pages.size();
        } else if (tabIndex == -1) {
            pageCount = this.collectTab.pages.size();
        } else if (tabIndex >= 0 && tabIndex < this.pageItems.size()) {
            EmojiPackageDetail group = this.pageItems.get(tabIndex);
            if (group != null && group.emoticons != null) {
                pageCount = TabBase.roundUp(group.emoticons.length, 8);
            }
        }
        int nextTab = -4;
        int nextIndex = 0;
        if (itemIndex < pageCount - 1) {
            nextTab = tabIndex;
            nextIndex = itemIndex + 1;
        } else {
            int nextTabIndex = tabIndex + 1;
            // Negative tab indexes are below any size, so the fixed tabs move on; from -1 with no
            // packages, 0 < 0 fails and the result is -4.
            if (nextTabIndex < this.pageItems.size()) {
                nextTab = nextTabIndex;
            }
        }
        return new int[]{nextTab, nextIndex};
    }

    /**
     * Maps an out-of-range page index to the tab's last page, e.g. 5 or -1 with 3 pages gives 2; a
     * tab with no pages gives -1.
     */
    public int clampIndex(int tabIndex, int itemIndex) {
        int pageCount = 0;
        if (tabIndex == -3) {
            pageCount = this.recommendTab.pages.size();
        } else if (tabIndex == -2) {
            pageCount = this.emojiTab.pages.size();
        } else if (tabIndex == -1) {
            pageCount = this.collectTab.pages.size();
        } else if (tabIndex >= 0 && tabIndex < this.pageItems.size()) {
            EmojiPackageDetail group = this.pageItems.get(tabIndex);
            if (group != null && group.emoticons != null) {
                pageCount = TabBase.roundUp(group.emoticons.length, 8);
            }
        }
        return (itemIndex < 0 || itemIndex >= pageCount) ? pageCount - 1 : itemIndex;
    }

    // Tab indices: -3 recommend, -2 unicode emoji, -1 collection, >= 0 emoticon packages
    public int pageCount(int tabIndex) {
        if (tabIndex == -3) {
            return this.recommendTab.pages.size();
        } else if (tabIndex == -2) {
            return this.emojiTab.pages.size();
        } else if (tabIndex == -1) {
            return this.collectTab.pages.size();
        } else if (tabIndex >= 0 && tabIndex < this.pageItems.size()) {
            EmojiPackageDetail group = this.pageItems.get(tabIndex);
            if (group != null && group.emoticons != null) {
                return TabBase.roundUp(group.emoticons.length, 8);
            }
        }
        // Unknown tab indexes and packages without emoticons have no pages.
        return 0;
    }

    /**
     * Gives the ratio of a recommend content page, or -2 for ad pages, other tabs or positions
     * outside the page list.
     */
    public float getRatio(int pageIndex, int itemIndex) {
        if (pageIndex == -3) {
            TabBase.TabSlot slot = this.recommendTab.getPage(itemIndex);
            if (slot != null && slot.pageStart != null) {
                return this.ratios.get(slot.pageStart);
            }
        }
        return -2.0f;
    }

    public void setRatio(int pageIndex, float ratio) {
        // pageIndex is a recommend page position; ad pages and out-of-range positions store
        // nothing.
        TabBase.TabSlot slot = this.recommendTab.getPage(pageIndex);
        if (slot != null && slot.pageStart != null) {
            this.ratios.set(slot.pageStart, ratio);
        }
    }

    /**
     * Returns the recommend page position whose item has the given guid, counting ad pages, or -1;
     * TextUtils.equals also matches two nulls.
     */
    public int findRecommendIndex(String guid) {
        for (int index = 0; index < this.recommendTab.pages.size(); index++) {
            TabBase.TabSlot page = this.recommendTab.pages.get(index);
            if (page != null && page.pageStart != null) {
                EmojiPackageInfo item = this.recommendTab.items.get(page.pageStart);
                if (TextUtils.equals(item.guid, guid)) {
                    return index;
                }
            }
        }
        return -1;
    }

    public PageItem getPage(int tabIndex, int itemIndex) {
        if (tabIndex == -3) {
            // Content pages return the one item and its index; ad pages return the group with its
            // index in groups.
            TabBase.TabSlot slot = this.recommendTab.getPage(itemIndex);
            if (slot != null) {
                if (slot.pageStart != null) {
                    return new PageItem(this.recommendTab.items.get(slot.pageStart), slot.pageStart);
                } else if (slot.group != null) {
                    return new PageItem(slot.group, PageItem.PageType.RECOMMEND, slot.index, this.recommendTab.kind);
                }
            }
        } else if (tabIndex == -2) {
            TabBase.TabSlot slot = this.emojiTab.getPage(itemIndex);
            if (slot != null) {
                if (slot.pageStart != null) {
                    // Page length matches emojiTab's page size of 20; the last page is shorter,
                    // e.g. 45 strings and pageStart 40 give 5.
                    int pageCount = 20;
                    int itemCount = this.emojiTab.items.size();
                    if (itemCount < slot.pageStart + 20) {
                        pageCount = itemCount - slot.pageStart;
                    }
                    SpannableString[] ret = new SpannableString[pageCount];
                    for (int i = 0; i < pageCount; i++) {
                        CharSequence str = this.emojiTab.items.get(slot.pageStart + i);
                        SpannableString ss = new SpannableString(str);
                        EmojiSpans.applyEmojiSpansSquare(ss, this.emojiSize);
                        ret[i] = ss;
                    }
                    return new PageItem(ret);
                } else if (slot.group != null) {
                    return new PageItem(slot.group, PageItem.PageType.UNICODE_EMOJI, slot.index, this.emojiTab.kind);
                }
            }
        } else if (tabIndex == -1) {
            TabBase.TabSlot slot = this.collectTab.getPage(itemIndex);
            if (slot != null) {
                if (slot.pageStart != null) {
                    if (slot.pageStart >= 0) {
                        int itemCount = this.collectTab.items.size();
                        List<TabEntry> itemsView = this.collectTab.items
                            .subList(slot.pageStart, Math.min(itemCount, slot.pageStart + 8));
                        // The 8-slot array is filled from the front, so a short page such as 3
                        // entries leaves the last 5 slots null.
                        return new PageItem(itemsView.toArray(new TabEntry[8]));
                    } else if (slot.pageStart == -1) {
                        return new PageItem(TabContent.ContentState.INITIALIZING);
                    } else if (slot.pageStart == -2) {
                        return new PageItem(TabContent.ContentState.FAILED);
                    }
                } else if (slot.group != null) {
                    return new PageItem(slot.group, PageItem.PageType.COLLECTION, slot.index, this.collectTab.kind);
                }
            }
        } else if (tabIndex >= 0 && tabIndex < this.pageItems.size()) {
            EmojiPackageDetail group = this.pageItems.get(tabIndex);
            if (group != null && group.emoticons != null) {
                // expectedLength is the page's first emoticon: page 2 starts at 16.
                int expectedLength = itemIndex * 8;
                int pageEnd = expectedLength + 8;
                if (expectedLength < group.emoticons.length) {
                    // copyOfRange pads past the end with null: 17 emoticons on page 2 give one
                    // emoticon and 7 nulls.
                    Emoticon[] page = Arrays.copyOfRange(group.emoticons, expectedLength, pageEnd);
                    return new PageItem(page);
                }
            }
        }
        // Null for unknown tabs, missing slots or pages past a package's end.
        return null;
    }
}
