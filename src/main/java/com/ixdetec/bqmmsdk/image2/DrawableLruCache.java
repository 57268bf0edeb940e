/*
 * LruCache of BitmapDrawables for BitmapCache, weighing each entry by its bitmap's byte size, or
 * zero when it has no bitmap. When reuse is supported, a drawable leaving the cache hands its
 * bitmap to the owner's pool for later decodes, unless the same drawable is still stored under
 * another key.
 */
package com.ixdetec.bqmmsdk.image2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.lang.ref.SoftReference;

class DrawableLruCache extends LruCache<String, BitmapDrawable> {

    final BitmapCache owner;

    DrawableLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        onEntryRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value) {
        return sizeOfDrawable(key, value);
    }

    protected int sizeOfDrawable(String key, BitmapDrawable value) {
        int size = 0;
        if (value instanceof BitmapDrawable) {
            final Bitmap bitmap = value.getBitmap();
            if (bitmap != null) {
                size += bitmap.getRowBytes() * bitmap.getHeight();
            }
        }
        return size;
    }

    protected void onEntryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        if (ApiLevels.supportsBitmapReuse()) {
            // The same drawable may still be cached under its other key; its bitmap is not free then.
            if (snapshot().containsValue(oldValue)) {
                return;
            }
            // A soft reference lets the garbage collector still reclaim the pooled bitmap under
            // memory pressure.
            SoftReference<Bitmap> u = new SoftReference<>(oldValue.getBitmap());
            synchronized (owner.reusableBitmaps) {
                owner.reusableBitmaps.add(u);
            }
        } else {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }
}
