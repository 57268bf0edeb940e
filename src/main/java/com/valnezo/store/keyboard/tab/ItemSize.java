/*
 * Holds either three display flags or an emoji package detail; each constructor sets the other's
 * fields to null or false, and every instance reports the same fixed size.
 */
package com.valnezo.store.keyboard.tab;

import com.valnezo.sdk.callback2.SizedImage;
import com.valnezo.store.data.emoji.EmojiPackageDetail;

public class ItemSize implements SizedImage {
    public final boolean isLocked;
    public final boolean isHidden;
    public final boolean isSelectable;
    public final EmojiPackageDetail item;

    public ItemSize(boolean isLocked, boolean isHidden, boolean isSelectable) {
        this.isLocked = isLocked;
        this.isHidden = isHidden;
        this.isSelectable = isSelectable;
        this.item = null;
    }

    public ItemSize(EmojiPackageDetail item) {
        this.isLocked = false;
        this.isHidden = false;
        this.isSelectable = false;
        this.item = item;
    }

    @Override
    public void readSize(int[] outSize) {
        outSize[0] = 50;
        outSize[1] = 34;
    }
}
