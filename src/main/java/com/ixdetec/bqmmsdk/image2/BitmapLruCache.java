/*
 * LruCache of bitmaps for BitmapCache. Each entry's size is row bytes times height, so the budget
 * is a byte count. Removals go through onEntryRemoved, which here only forwards to LruCache's
 * default handling.
 */
package com.ixdetec.bqmmsdk.image2;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
