/*
 * A paged tab: items are cut into content pages of pageSize, and ad or promotion groups are
 * inserted between them at their configured 1-based positions. The constructor takes groups from
 * the promotion entrance with the given id and then counts as loaded; otherwise load requests an
 * ad, and LoadCallbackAdapter adds the result. rebuildPages must run after items or groups change
 * so that pages matches them.
 */
package com.valnezo.store.keyboard.tab;

import android.content.Context;

import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.api.model.promotion.Entrance;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.task.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class TabBase<I> {
    public interface DataCallback {
        void dataGot();
    }

    /**
     * A page is either content, with pageStart as its first item index, or a group, with pageStart
     * null and index pointing into groups.
     */
    public static class TabSlot {
        public final Integer pageStart;
        public final TabData group;
        final int index;

        TabSlot(Integer pageStart) {
            this.pageStart = pageStart;
            this.group = null;
            this.index = -1;
        }

        private TabSlot(TabData group, int index) {
            this.pageStart = null;
            this.group = group;
            this.index = index;
        }
    }

    public final ArrayList<I> items;
    public final ArrayList<TabSlot> pages;
    public final ArrayList<TabData> groups;
    public final AdSpace kind;
    private final int pageSize;
    /**
     * Set by the constructor or by LoadCallbackAdapter once a request finishes.
     */
    boolean loaded;

    TabBase(Context context, String id, AdSpace kind, int pageSize) {
        this.items = new ArrayList<>();
        this.pages = new ArrayList<>();
        this.groups = new ArrayList<>();
        this.loaded = false;
        this.kind = kind;
        this.pageSize = pageSize;
        PromotionConfig config = PromotionApi.getConfig();
        if (config != null) {
            Entrance e = config.findEntrance(id);
            if (e != null) {
                List<AdvertPosition> positions = e.getAvailablePromotions(context);
                for (AdvertPosition next : positions) {
                    this.groups.add(new TabData(next));
                }
                this.loaded = true;
            }
        }
    }

    static int roundUp(int divided, int divisor) {
        // Ceiling division for non-negative input: (17 + 7) / 8 = 3, 16 gives 2, 0 gives 0.
        return (divided + ((divisor - (divided % divisor)) % divisor)) / divisor;
    }

    void load(DataCallback dataGot) {
        if (!this.loaded) {
            DTGifKeyboard.requestAd(this.kind, new LoadCallbackAdapter(this, dataGot));
        } else {
            // Already loaded tabs still call back through the handler, so the callback is
            // asynchronous either way.
            TaskScheduler.backgroundHandler.post(dataGot::dataGot);
        }
    }

    public void rebuildPages() {
        this.pages.clear();
        // pageStart values step by pageSize: 45 items with size 20 give 0, 20 and 40.
        for (int i = 0; i < this.items.size(); i += this.pageSize) {
            this.pages.add(new TabSlot(i));
        }
        // Insert ad/promotion pages at their 1-based positions
        for (int i = 0; i < this.groups.size(); i++) {
            TabData item = this.groups.get(i);
            int index = -1;
            if (item.rawItem != null) {
                index = item.rawItem.advertPosition - 1;
            } else if (item.sticker != null && item.source != null) {
                index = item.sticker.position - 1;
            }
            // Positions below 1 are skipped and positions past the end append; each insert shifts
            // later pages, e.g. [c0, c1, c2] with position 2 becomes [c0, ad, c1, c2].
            if (index >= 0) {
                if (index < this.pages.size())
                    this.pages.add(index, new TabSlot(item, i));
                else
                    this.pages.add(new TabSlot(item, i));
            }
        }
    }

    public void removeGroup(int index) {
        if (index >= 0 && index < this.groups.size()) {
            this.groups.remove(index);
            // Rebuilding keeps slot indexes in step with the shortened groups list; CollectTab's
            // override applies here too.
            this.rebuildPages();
        }
    }

    boolean isLoaded() {
        return loaded;
    }

    public TabSlot getPage(int position) {
        if (position >= 0 && position < this.pages.size()) {
            return this.pages.get(position);
        }
        return null;
    }
}
