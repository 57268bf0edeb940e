/*
 * A selectable grid cell that shows an emoji thumbnail with a marker in its top-right corner
 * showing whether the cell is selected. The constructor picks an image source from the entry's
 * type, attaches a ToggleClickListener to the image and loads the two marker drawables from
 * assets. Clicking the image flips the package-visible selected flag and invalidates the cell, and
 * dispatchDraw then paints the matching marker over the laid-out image.
 */
package com.valnezo.store.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.model2.GifEmoji;
import com.valnezo.store.model2.PlainEmoji;
import com.ixdetec.bqmmsdk.image2.ImageLoader;

import java.io.IOException;

public class SelectableCellView extends ViewGroup
{
    public final EmojiEntry item;
    private final ImageView image;

    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;

    /**
     * Package-visible so ToggleClickListener can flip it; isChecked reads it.
     */
    boolean selected = false;

    public SelectableCellView(Context context, EmojiEntry entry)
    {
        super(context);
        item = entry;

        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (entry != null) {
            // GIF entries prefer gifThumb, then thumb, then main; if all three are null the image
            // gets no source.
            if (TextUtils.equals(entry.emojiType, "gif")) {
                try {
                    GifEmoji gifEmoji = (GifEmoji)entry.emoji;
                    if (gifEmoji.gifThumb != null) {
                        ImageLoader.forView(image).setSource((Object) gifEmoji.gifThumb);
                    } else if (gifEmoji.thumb != null) {
                        ImageLoader.forView(image).setSource((Object) gifEmoji.thumb);
                    } else if (gifEmoji.main != null) {
                        ImageLoader.forView(image).setSource((Object) gifEmoji.main);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(entry.emojiType, "emoji")) {
                try {
                    // A cast failure or load error is caught and only printed, which leaves the
                    // image empty.
                    PlainEmoji plainEmoji = (PlainEmoji)entry.emoji;
                    ImageLoader.forView(image).setSource((Object) plainEmoji.thumb);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        addView(image);
        // Only clicks on the image toggle selection, not clicks on the cell's margins.
        image.setOnClickListener(new ToggleClickListener(this));

        try {
            // If either asset fails to load its drawable stays null and that marker state draws
            // nothing.
            unselectedDrawable = new AssetDrawable(getResources(),
                    "dtstore_collection_des.png");
            selectedDrawable = new AssetDrawable(getResources(),
                    "dtstore_collection_sel.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isChecked()
    {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int w = getWidth();
        int h = getHeight();


        // The marker is a (d - p) square inset p from the top and right edges: at 1 px per dp and
        // w 100, its bounds are (75,3,97,25).
        int d = DisplayUtils2.dpToPx(getContext(), 25.0f);
        int p = DisplayUtils2.dpToPx(getContext(), 3.0f);

        if (unselectedDrawable != null) {
            unselectedDrawable.setBounds(w - d, p, w - p, d);
        }

        if (selectedDrawable != null) {
            selectedDrawable.setBounds(w - d, p, w - p, d);
        }

        float fw = w;
        // Both margins are fractions of the width: with w 100 and h 120 the image fills
        // (10,5,90,115).
        int margin = Math.round(0.1f * fw);
        int top = Math.round(fw * 0.05f);
        image.layout(margin, top, w - margin, h - top);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children are drawn first so the marker sits on top of the image.
        super.dispatchDraw(canvas);

        if (!selected && unselectedDrawable != null) {
            unselectedDrawable.draw(canvas);
        } else if (selected && selectedDrawable != null) {
            selectedDrawable.draw(canvas);
        }
    }
}
