/*
 * Holds the shared image caches: a drawable LRU keyed by path, a weak-reference index of
 * drawables, and, on API levels that allow it, a pool of soft-referenced bitmaps that
 * DrawableLruCache fills when drawables leave the cache. decodeSampledBitmap first reads a file's
 * bounds and picks a power-of-two sample size. It then asks getReusableBitmap for a pooled mutable
 * bitmap large enough to decode into, and only then decodes the pixels. Access goes through the
 * lazily created singleton, and the pool is guarded by locking on the set itself.
 */
package com.ixdetec.bqmmsdk.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class BitmapCache {

    private LruCache<String, Bitmap> bitmapCache = null;
    private LruCache<String, BitmapDrawable> drawableCache = null;
    private final HashMap<String, WeakReference<BitmapDrawable>> weakCache = new HashMap<>();

    /**
     * Null when bitmap reuse is not supported; DrawableLruCache adds evicted bitmaps here while
     * holding a lock on this set.
     */
    HashSet<SoftReference<Bitmap>> reusableBitmaps;

    private BitmapCache() {
        if (ApiLevels.supportsBitmapReuse()) {
            reusableBitmaps = new HashSet<>();
        }

        // Both caches get a budget of one eighth of the VM's maximum heap, counted in bytes by
        // their sizeOf overrides.
        bitmapCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
        drawableCache = new DrawableLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
    }

    /**
     * Takes the first mutable bitmap that canReuse accepts and removes it from the pool so no
     * other decode gets it. Entries whose bitmap was collected or is immutable are dropped on the
     * way. Returns null when nothing fits.
     */
    protected Bitmap getReusableBitmap(BitmapFactory.Options options) {
        Bitmap reusableBitmap = null;
        if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
            synchronized (reusableBitmaps) {
                Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                while (iterator.hasNext()) {
                    synchronized (reusableBitmaps) {
                        final Bitmap item = iterator.next().get();
                        if (item != null && item.isMutable()) {
                            if (canReuse(item, options)) {
                                reusableBitmap = item;
                                iterator.remove();
                                break;
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return reusableBitmap;
    }

    public static Bitmap decodeSampledBitmap(String filename, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize and canReuse both need.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        if (ApiLevels.supportsBitmapReuse()) {
            applyReusableBitmap(options);
        }
        // Must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    private static void applyReusableBitmap(BitmapFactory.Options options) {
        // A bitmap can only be decoded into inBitmap if the result is mutable.
        options.inMutable = true;
        Bitmap inBitmap = getInstance().getReusableBitmap(options);
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
    }

    /**
     * Returns a power of two, or 1 when the image already fits. The first loop doubles while both
     * half-dimensions divided by the sample stay above the request. The second loop doubles while
     * the pixel count divided by the sample exceeds twice the requested area. Example: 2000x1000
     * at 200x100 gives 8 from the first loop; then 250000 against a cap of 40000 halves to 125000,
     * 62500, 31250, ending at 64.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
            long totalPixels = width * height / inSampleSize;
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * On newer levels a pooled bitmap fits if its allocation holds the sampled size at its own
     * config's bytes per pixel; for example, 400x300 at ARGB_8888 needs 480000 bytes. Older levels
     * require an exact size match with no sampling.
     */
    private static boolean canReuse(Bitmap bitmap, BitmapFactory.Options targetOptions) {
        if (ApiLevels.supportsAllocationByteCount()) {
            int width = targetOptions.outWidth / targetOptions.inSampleSize;
            int height = targetOptions.outHeight / targetOptions.inSampleSize;
            int byteCount = width * height * bytesPerPixel(bitmap.getConfig());
            return byteCount <= bitmap.getAllocationByteCount();
        } else {
            return bitmap.getWidth() == targetOptions.outWidth
                    && bitmap.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
        }
    }

    /**
     * Any config not listed counts as one byte per pixel.
     */
    private static int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    private static BitmapCache instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public BitmapDrawable getDrawable(String key) {
        return drawableCache.get(key);
    }

    public Drawable putDrawable(String key, BitmapDrawable drawable) {
        return drawableCache.put(key, drawable);
    }

    /**
     * Adds only when the key is not already in the LRU, so an existing entry is never replaced.
     * Before recording the new weak reference, it prunes weak entries whose drawable has been
     * collected.
     */
    public void cacheDrawable(String key, BitmapDrawable drawable) {
        if (drawableCache != null && drawableCache.get(key) == null) {
            drawableCache.put(key, drawable);
            synchronized (weakCache) {
                Iterator<WeakReference<BitmapDrawable>> refs = weakCache.values().iterator();
                while (refs.hasNext()) {
                    if (refs.next().get() == null) {
                        refs.remove();
                    }
                }
                weakCache.put(key, new WeakReference<>(drawable));
            }
        }
    }

}
