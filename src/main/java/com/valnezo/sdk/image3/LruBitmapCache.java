/*
 * An LruCache of String keys to Bitmaps that sizes each entry as the bitmap's bytes divided by
 * 1000, so maxSize is in the same units. For example, a 100x100 ARGB_8888 bitmap of 40000 bytes
 * counts as 40.
 */
package com.valnezo.sdk.image3;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

final class LruBitmapCache extends LruCache {

    LruBitmapCache(int i) {
        super(i);
    }

    @Override
    protected void entryRemoved(boolean z, Object obj, Object obj2, Object obj3) {
        onEntryRemoved(z, (String) obj, (Bitmap) obj2, (Bitmap) obj3);
    }

    @Override
    protected int sizeOf(Object obj, Object obj2) {
        return bitmapSize((String) obj, (Bitmap) obj2);
    }

    protected int bitmapSize(String str, Bitmap bitmap) {
        // From API 19 the allocated size is used, which can be larger than the pixel bytes when a
        // bitmap is reused.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount() / 1000;
        } else {
            return bitmap.getByteCount() / 1000;
        }
    }

    protected void onEntryRemoved(boolean z, String str, Bitmap bitmap, Bitmap bitmap2) {
        super.entryRemoved(z, str, bitmap, bitmap2);
    }
}
