/*
 * Describes one keyboard page; each constructor fills one case and leaves the other fields null,
 * with startIndex and tabIndex at -1 unless set, so readers tell the cases apart by which field is
 * non-null. The cases are a recommend item, emoji strings, collection content (entries or a
 * loading state), emoticon stickers, and an ad or promotion group.
 */
package com.valnezo.store.keyboard.tab;

import android.text.SpannableString;

import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.store.data.emoji.Emoticon;
import com.valnezo.store.data.emoji.EmojiPackageInfo;

public class PageItem {

    public enum PageType {
        /**
         * Each type carries a fixed key string, one per fixed tab that can show a group page.
         */
        RECOMMEND("keyboard_recommend"),
        UNICODE_EMOJI("keyboard_unicode_emoji"),
        COLLECTION("keyboard_collection");

        public final String key;

        PageType(String key) {
            this.key = key;
        }
    }

    public final EmojiPackageInfo emojiGroup;
    /**
     * Index of emojiGroup in recommendTab.items, which is also the ratio index used by
     * KeyboardTabModel.
     */
    public final int startIndex;
    public final SpannableString[] strings;
    /**
     * Wraps either collection entries or an initializing or failed state.
     */
    public final TabContent content;
    /**
     * A page of up to 8 emoticons, padded with null at a package's end.
     */
    public final Emoticon[] stickers;
    public final TabData tabItem;
    public final PageType pageType;
    /**
     * For group pages, the group's index in its tab's groups list, usable with
     * TabBase.removeGroup.
     */
    public final int tabIndex;
    /**
     * Ad space of the tab the group page belongs to.
     */
    public final AdSpace tabKind;

    PageItem(EmojiPackageInfo emojiGroup, int startIndex) {
        this.emojiGroup = emojiGroup;
        this.startIndex = startIndex;
        this.strings = null;
        this.content = null;
        this.stickers = null;
        this.tabItem = null;
        this.pageType = null;
        this.tabIndex = -1;
        this.tabKind = null;
    }

    PageItem(SpannableString[] strings) {
        this.emojiGroup = null;
        this.startIndex = -1;
        this.strings = strings;
        this.content = null;
        this.stickers = null;
        this.tabItem = null;
        this.pageType = null;
        this.tabIndex = -1;
        this.tabKind = null;
    }

    PageItem(TabEntry[] entries) {
        this.emojiGroup = null;
        this.startIndex = -1;
        this.strings = null;
        this.content = new TabContent(entries);
        this.stickers = null;
        this.tabItem = null;
        this.pageType = null;
        this.tabIndex = -1;
        this.tabKind = null;
    }

    PageItem(TabContent.ContentState state) {
        this.emojiGroup = null;
        this.startIndex = -1;
        this.strings = null;
        this.content = new TabContent(state);
        this.stickers = null;
        this.tabItem = null;
        this.pageType = null;
        this.tabIndex = -1;
        this.tabKind = null;
    }

    PageItem(Emoticon[] stickers) {
        this.emojiGroup = null;
        this.startIndex = -1;
        this.strings = null;
        this.content = null;
        this.stickers = stickers;
        this.tabItem = null;
        this.pageType = null;
        this.tabIndex = -1;
        this.tabKind = null;
    }

    PageItem(TabData tabItem, PageType pageType, int tabIndex, AdSpace tabKind) {
        this.emojiGroup = null;
        this.startIndex = -1;
        this.strings = null;
        this.content = null;
        this.stickers = null;
        this.tabItem = tabItem;
        this.pageType = pageType;
        this.tabIndex = tabIndex;
        this.tabKind = tabKind;
    }
}
