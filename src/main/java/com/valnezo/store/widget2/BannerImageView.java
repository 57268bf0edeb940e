/*
 * Shows one banner item as either a still image or an animated GIF by stacking an ImageView and a
 * GifImageView that both fill the view. bind decides which child is visible from the TabEntry and
 * loads it; any path that cannot load leaves both children cleared and hidden. The view never
 * consumes touches, and playScaleAnimation gives a short pop while it is visible.
 */
package com.valnezo.store.widget2;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.player.AssetDrawable;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.model2.GifEmoji;
import com.valnezo.store.model2.PlainEmoji;
import com.valnezo.store.keyboard.tab.TabEntry;
import com.ixdetec.bqmmsdk.image2.ImageLoader;

import java.io.IOException;

public class BannerImageView extends ViewGroup {
    public ImageView imageView;
    public GifImageView emojiView;
    private TabEntry data;

    public BannerImageView(Context context) {
        super(context);
        this.imageView = new ImageView(context);
        this.addView(imageView);
        emojiView = new GifImageView(context);
        this.addView(emojiView);
    }

    /**
     * An enabled entry shows a fixed asset image; otherwise emojiInfo decides, with type "gif"
     * loading into the GIF view and type "emoji" loading the thumb into the image view. Every
     * successful load returns early, so reaching the end means nothing was shown.
     */
    public void bind(TabEntry item) {
        this.data = item;
        if (null != this.data) {
            if (this.data.isEnabled) {
                this.imageView.setVisibility(VISIBLE);
                this.emojiView.setVisibility(GONE);
                // An IOException from building the asset drawable is only logged, and control then
                // falls through to the clearing code at the end.
                try {
                    this.imageView.setImageDrawable(new AssetDrawable(this.getResources(), "bqmm_collection_manage_button.png"));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (null != this.data.emojiInfo) {

                EmojiEntry emojiEntry = this.data.emojiInfo;
                if (TextUtils.equals(emojiEntry.emojiType, "gif")) {
                    this.imageView.setVisibility(GONE);
                    this.emojiView.setVisibility(VISIBLE);
                    try {
                        // The cast throws if the emoji is not a GifEmoji; the catch logs it and
                        // falls through to clearing. Thumbnails are tried as gifThumb, then thumb,
                        // then main; if all three are null nothing loads and the view is cleared.
                        GifEmoji emoji = (GifEmoji) emojiEntry.emoji;
                        if (null != emoji.gifThumb) {
                            this.emojiView.load(emoji.gifThumb, -1, -1, null);
                            return;
                        } else if (null != emoji.thumb) {
                            this.emojiView.load(emoji.thumb, -1, -1, null);
                            return;
                        } else if (null != emoji.main) {
                            this.emojiView.load(emoji.main, -1, -1, null);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (TextUtils.equals(emojiEntry.emojiType, "emoji")) {
                    this.imageView.setVisibility(VISIBLE);
                    this.emojiView.setVisibility(GONE);
                    try {
                        PlainEmoji emoji = (PlainEmoji) emojiEntry.emoji;

                        ImageLoader.forView(imageView).setSource((Object) emoji.thumb);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached for a null entry, an unknown emoji type, a caught failure or a GIF with no
        // image; loading null and hiding both children stops a picture from an earlier bind from
        // staying on screen.
        this.emojiView.load(null, -1, -1, null);
        this.emojiView.setVisibility(View.GONE);
        this.imageView.setImageDrawable(null);
        this.imageView.setVisibility(View.GONE);
    }

    public void playScaleAnimation() {
        if (this.getVisibility() == View.VISIBLE) {

            // Scales from 85% to 105% around the view's centre over 300 ms; the
            // anticipate-overshoot interpolator dips first and then overshoots, which gives a
            // bounce. With no fill-after set, the view returns to normal size once the animation
            // ends.
            ScaleAnimation sa = new ScaleAnimation(0.85f, 1.05f, 0.85f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(300);
            sa.setStartOffset(0);

            sa.setInterpolator(new AnticipateOvershootInterpolator());
            this.startAnimation(sa);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        // Children are laid out again only when this view's bounds change, and both get the full
        // width and height.
        if (changed) {


            int w = this.getWidth();
            int h = this.getHeight();
            this.imageView.layout(0, 0, w, h);

            this.emojiView.layout(0, 0, w, h);


        }
    }

    /**
     * Returning false lets touches fall through to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
