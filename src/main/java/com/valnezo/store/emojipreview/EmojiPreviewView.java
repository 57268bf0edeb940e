/*
 * Shows one emoji preview centred in the view, either as an animated GIF or as a face emoji drawn
 * by EmojiTextView. Both children are added once and laid out on the same square, and setItem or
 * setEmoji decides which one is visible. When input is null, of an unknown type or fails to load,
 * both setters fall through to a shared reset that clears the GIF and hides both children. The
 * square's side comes from the emoji view's big-emoji size, which setEmojiSize changes.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.store.data.emoji.Emoticon;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.model2.GifEmoji;
import com.valnezo.store.model2.PlainEmoji;
import com.valnezo.store.keyboard.tab.TabEntry;
import com.ixdetec.bqmmsdk.resources.EmojiTextView;

import org.json.JSONArray;

/**
 * A view that displays an emoji image.
 */
public class EmojiPreviewView extends ViewGroup
{
    /**
     * The two children overlap exactly, so the setters keep at most one of them visible.
     */
    private EmojiTextView emojiView;
    private GifImageView gifView;

    private TabEntry item;

    public EmojiPreviewView(Context context)
    {
        super(context);

        emojiView = new EmojiTextView(context);
        addView(emojiView);

        gifView = new GifImageView(context);
        addView(gifView);
    }

    public void setItem(TabEntry item)
    {
        this.item = item;
        // A null item or missing emojiInfo skips both branches and reaches the reset at the end.
        if (this.item != null && this.item.emojiInfo != null) {
            EmojiEntry emojiEntry = item.emojiInfo;
            if (TextUtils.equals(emojiEntry.emojiType, "gif")) {
                emojiView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                try {
                    // If emoji is not a GifEmoji the cast throws, the return is skipped and the
                    // reset below runs.
                    GifEmoji gif = (GifEmoji)emojiEntry.emoji;
                    gifView.load(gif.main, -1, -1, null);
                    return;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(emojiEntry.emojiType, "emoji")) {
                emojiView.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.GONE);
                try {
                    PlainEmoji plainEmoji = (PlainEmoji)emojiEntry.emoji;
                    // setFaceEmoji receives a nested array holding one pair: the emoji code and
                    // the string "2".
                    JSONArray jsonArray = new JSONArray();
                    JSONArray faceCodes = new JSONArray();
                    faceCodes.put(plainEmoji.code);
                    faceCodes.put("2");
                    jsonArray.put(faceCodes);
                    emojiView.setFaceEmoji(jsonArray);
                    return;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached on null input, an unknown emojiType or any caught exception; it clears the GIF
        // source and hides both children.
        gifView.load(null, -1, -1, null);
        gifView.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Same as the "emoji" branch of setItem, but the code comes from Emoticon.emoCode; null hides
     * both children.
     */
    public void setEmoji(Emoticon emoji) {
        if (emoji != null) {
            emojiView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            try {
                JSONArray jsonArray = new JSONArray();
                JSONArray faceCodes = new JSONArray();
                faceCodes.put(emoji.emoCode);
                faceCodes.put("2");
                jsonArray.put(faceCodes);
                emojiView.setFaceEmoji(jsonArray);
                return;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        gifView.load(null, -1, -1, null);
        gifView.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
    }

    /**
     * onLayout reads this value back through getBigEmojiSize to size both children.
     */
    public void setEmojiSize(int dpSize) {
        emojiView.setBigEmojiSize(dpSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children are repositioned only when this view's bounds changed. For a 300x200 view with
        // a 100 px emoji size, both children get the square from (100,50) to (200,150).
        if (changed) {
            final int w = getWidth();
            final int h = getHeight();

            final int es = emojiView.getBigEmojiSize();
            final int x = Math.round(0.5f * (w - es));
            final int y = Math.round(0.5f * (h - es));
            emojiView.layout(x, y, x+es, y + es);
            gifView.layout(x, y, x+es, y + es);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false leaves every touch unconsumed, so it goes to the parent.
        return false;
    }
}
