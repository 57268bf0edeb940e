/*
 * One collection entry with an enabled flag and optional emoji info; the model seeds one with null
 * info.
 */
package com.valnezo.store.keyboard.tab;

import com.valnezo.store.model2.EmojiEntry;

public class TabEntry {
    public final boolean isEnabled;
    public final EmojiEntry emojiInfo;

    public TabEntry(boolean enabled, EmojiEntry emojiInfo) {
        this.isEnabled = enabled;
        this.emojiInfo = emojiInfo;
    }
}
