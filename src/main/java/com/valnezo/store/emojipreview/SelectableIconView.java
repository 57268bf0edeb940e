/*
 * Square icon view that paints a background color taken from one palette shared by every instance,
 * picked by selected state, then draws a 28dp icon centered in the view. The icon comes from an
 * asset, from the gif loader, or from a drawable passed in directly. onLayout computes the
 * centering offsets that onDraw uses. Gif redraw requests reach the view through a callback that
 * holds it only weakly.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.GifDrawable;
import com.valnezo.sdk.widget.player.AssetDrawable;

import java.lang.ref.WeakReference;

/**
 * Draws a background color depending on the selected state and a centered icon.
 * Could display gif or static image
 */
public class SelectableIconView extends View {

    public interface ColorPalette {
        int getSelectedColor();
        int getNormalColor();
    }

    private final Paint paint = new Paint();
    private int iconTop = 0;
    private int iconLeft = 0;
    /**
     * Records where the current icon came from, so setIcon can apply the matching rule for
     * skipping a reload.
     */
    private boolean fromAssets = true;
    private Drawable icon;
    private String iconName;
    private final float iconSize;
    /**
     * Static, so one setPalette call changes the background of every instance on its next draw.
     * While it is null, no background is painted.
     */
    private static ColorPalette palette;

    public SelectableIconView(Context context) {
        super(context);
        iconSize = DisplayUtils2.dpToPxFloat(context, 28.0f);
    }

    /**
     * Skips reloading when the name is unchanged. For asset icons, an equal name returns at once.
     * For gifs, an equal name returns unless loading failed; otherwise the old gif's animation is
     * stopped before it is replaced.
     */
    public void setIcon(boolean fromAssets, String name) {
        if (icon != null) {
            if (!this.fromAssets) {
                if (icon instanceof GifDrawable) {
                    GifDrawable d = (GifDrawable) icon;
                    if (TextUtils.equals(name, iconName) && !d.isFailed()) {
                        return;
                    } else {
                        d.setAnimating(false);
                    }
                }
            } else {
                if (TextUtils.equals(name, iconName)) {
                    return;
                }
            }
        }

        if (fromAssets) {
            icon = AssetDrawable.load(getContext(), name);
            iconName = name;
        } else {
            // Try to load as gif
            iconName = name;
            Drawable d = GifDrawable.create(name, getResources(), true,
                    null, true, null, null);
            icon = d;
            if (icon != null) {
                // The callback turns the gif's frame invalidations into view redraws. The weak
                // reference lets the view be collected even while the drawable still holds the
                // callback.
                icon.setCallback(new InvalidateCallback(this));
            }
        }
        this.fromAssets = fromAssets;
    }

    /**
     * Swaps in the drawable without attaching a callback and without requesting a redraw, so it
     * appears on the next draw pass.
     */
    public void setDrawable(Drawable drawable) {
        icon = drawable;
        fromAssets = false;
        iconName = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Offsets are only recomputed when the bounds change. For example, a height of 100 and an
        // iconSize of 84 give iconTop = 8.
        if (changed) {
            iconTop = Math.round(((b - t) - iconSize) / 2.0f);
            iconLeft = Math.round(((r - l) - iconSize) / 2.0f);
        }
    }

    public static void setPalette(ColorPalette palette){
        SelectableIconView.palette = palette;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    protected void onDraw(Canvas canvas) {
        if (palette != null) {
            if (isSelected()) {
                paint.setColor(palette.getSelectedColor());
            } else {
                paint.setColor(palette.getNormalColor());
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        // The field is read once into a local, so the null check and the drawing use the same
        // drawable.
        Drawable icon = this.icon;
        if (icon != null) {
            // Width and height are equal, so the icon is always drawn square at the rounded
            // iconSize.
            int iconWidth = Math.round(iconSize);
            int iconHeight = iconWidth;
            canvas.save();
            canvas.translate(iconLeft, iconTop);
            icon.setBounds(0, 0, iconWidth, iconHeight);
            icon.draw(canvas);
            canvas.restore();
        }
    }

    @SuppressWarnings("WeakerAccess")
    static private class InvalidateCallback implements Drawable.Callback {
        private final WeakReference<SelectableIconView> viewRef;
        private InvalidateCallback(SelectableIconView view) {
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void invalidateDrawable(Drawable drawable) {
            SelectableIconView view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
        @Override
        public void scheduleDrawable(Drawable what, Runnable r, long when) {}
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {}
    }
}
