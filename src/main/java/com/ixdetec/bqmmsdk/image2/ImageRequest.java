/*
 * Loads an image into an ImageView from a URL string or a resource id, with an optional
 * placeholder shown meanwhile. A static map keyed by the view's hash code holds the request
 * currently bound to each view. When a different request starts for the same view, the older one
 * is marked inactive, so its late onLoaded or onFailed is ignored. setSource loads directly when
 * called on the main thread and otherwise hands off to a handler bound to the main looper.
 */
package com.ixdetec.bqmmsdk.image2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.resources.ResourceValues;

import java.lang.ref.WeakReference;

public class ImageRequest implements ImageLoader.ImageCallback {
    /**
     * Maps a view's hash code to its current request. An entry is removed when that request loads
     * or fails.
     */
    private static final SparseArray<ImageRequest> activeRequests = new SparseArray<>();
    /**
     * Either a Drawable, set into the view while loading, or a separate View that is shown while
     * the target view is hidden.
     */
    private Object placeholder;
    private WeakReference<ImageView> viewRef;
    private int viewKey;
    private Object source;
    private SourceType sourceType;
    private Runnable loadedCallback;
    private Runnable failedCallback;
    private boolean active = true;
    private boolean clearBeforeLoad = false;

    @Override
    public void onLoaded(Drawable result) {
        // An inactive request has been replaced by a newer one for the same view, so its result is
        // dropped.
        if (active) {
            // if view already released, nothing to do
            activeRequests.remove(viewKey);
            ImageView view = viewRef.get();
            if (view != null) {
                if (placeholder instanceof View) {
                    ((View)placeholder).setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
                view.setImageDrawable(result);
                if (loadedCallback != null) {
                    loadedCallback.run();
                }
            }
        }
    }

    @Override
    public void onFailed() {
        if (active) {
            // if view already released, nothing to do
            activeRequests.remove(viewKey);
            ImageView view = viewRef.get();
            if (view != null) {
                if (placeholder instanceof View) {
                    ((View)placeholder).setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
                // Use default failed image
                view.setImageDrawable(ResourceValues.getDrawable3("bqmm_emoji_loadfail", null));
                if (failedCallback != null) {
                    failedCallback.run();
                }
            }
        }
    }

    enum SourceType {
        UrlString,
        ResourceId
    }

    public ImageRequest(ImageView imageView) {
        viewRef = new WeakReference<>(imageView);
        // The key is taken once, here. The view is held only weakly, so a pending request does not
        // keep it alive.
        this.viewKey = imageView.hashCode();
    }

    public ImageRequest setPlaceholderColor(int color) {
        placeholder = new ColorDrawable(color);
        return this;
    }

    public ImageRequest setPlaceholderColorName(String colorName) {
        return setPlaceholderColor(ResourceValues.getDefaultColor(colorName));
    }

    public ImageRequest setPlaceholderColorNameWithDefault(String colorName, int defaultColor) {
        return setPlaceholderColor(ResourceValues.getColor2(colorName, defaultColor));
    }

    /**
     * A null source is ignored and nothing loads. A String selects a URL fetch and an Integer
     * selects a resource id.
     */
    public void setSource(Object source) {
        if (source != null) {
            if (source instanceof String) {
                this.sourceType = ImageRequest.SourceType.UrlString;
            } else if (source instanceof Integer) {
                this.sourceType = ImageRequest.SourceType.ResourceId;
            }
            this.source = source;
            dispatchLoad();
        }
    }

    private void dispatchLoad() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadImage();
        } else {
            // Off the main thread, the load is handed to the main-looper handler as message 100,
            // because views may only be touched on the UI thread.
            mainHandler.sendEmptyMessage(100);
        }
    }

    private final Handler mainHandler = new MainThreadHandler(this, Looper.getMainLooper());

    final void loadImage() {
        ImageView view = viewRef.get();
        if (view == null) {
            // view already released
            return;
        }
        if (clearBeforeLoad) {
            view.setImageDrawable(null);
        }
        // The placeholder is applied before the duplicate check below, so it is shown even when
        // the same request is already in flight.
        if (placeholder != null) {
            if (placeholder instanceof Drawable) {
                view.setImageDrawable((Drawable) placeholder);
            } else if (placeholder instanceof View) {
                ((View) placeholder).setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        }
        ImageRequest old = activeRequests.get(viewKey);
        if (!isSameRequest(old)) {
            // inactive old request
            if (old != null) {
                old.active = false;
            }
            activeRequests.put(viewKey, this);
            switch (sourceType) {
                case UrlString:
                    ImageLoader.fetchBitmap((String) source, "CACHE", 10, this);
                    break;
                case ResourceId:
                    // A resource loads synchronously, so the request leaves the map at once and
                    // finishes the same way onLoaded does.
                    view.setImageResource((Integer) source);
                    activeRequests.remove(viewKey);
                    if (placeholder instanceof View) {
                        ((View)placeholder).setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }
                    if (loadedCallback != null) {
                        loadedCallback.run();
                    }
                    break;
            }
        }
    }

    public boolean isSameRequest(Object other) {
        // Matches on type, view key and source identity; the source is compared with ==, not with
        // equals.
        return (other != null && (other instanceof ImageRequest)) && ((ImageRequest) other).sourceType == sourceType && ((ImageRequest) other).source == source && ((ImageRequest) other).viewKey == viewKey;
    }
}
