/*
 * Replaces characters in a Spannable with inline drawable spans, one for each code point that the
 * SDK's registered drawable provider can map to an image. The two public entry points differ only
 * in the range they cover and how the square target box is sized. Both call applyEmojiSpansInRect,
 * which letterboxes each drawable inside that box through scaleBounds. getChatIcon separately
 * picks the chat icon, from a UI listener or else from a bundled asset.
 */
package com.ixdetec.bqmmsdk.image2;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseArray;

import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.emoji.DrawableProvider;
import com.ixdetec.bqmmsdk.emoji.IndexedDrawableProvider;
import com.ixdetec.bqmmsdk.layout.ButtonDrawables;
import com.ixdetec.bqmmsdk.resources.DrawableSpan;

public class EmojiSpans {
    /**
     * An empty filter, so applyEmojiSpansSquare never skips a position because of spans already
     * present.
     */
    private static Class[] spanFilter = new Class[0];

    /**
     * Fits the drawable inside originBounds, keeping its aspect ratio, and centres it by insetting
     * the axis that has room to spare. scaleWidth is the drawable's height once its width is
     * stretched to the box width. In a 40x40 box, an 80x40 drawable gives scaleWidth 20 and top
     * 10, so the bounds are (0,10,40,30). A 40x80 drawable gives scaleWidth 80, so scaleHeight is
     * 20 and left is 10, giving bounds (10,0,30,40).
     */
    private static Rect scaleBounds(Rect originBounds, int emojiWidth, int emojiHeight) {
        int width = originBounds.width();
        int height = originBounds.height();

        Rect bounds = new Rect(originBounds);
        double scaleWidth = (double) emojiHeight * ((float) width / emojiWidth);
        double scaleHeight = (double) emojiWidth * ((float) height / emojiHeight);
        if (scaleWidth <= height) {
            int top = (int) ((height - scaleWidth) / 2.0);
            bounds.inset(0, top);
        } else {
            int left = (int) ((width - scaleHeight) / 2.0);
            bounds.inset(left, 0);
        }
        return bounds;
    }

    /**
     * Apply emoji spans to a given area of spannable
     * @param spannable input characters
     * @param start start charAt index of the area, included
     * @param end end charAt index of the area, excluded
     * @param originBounds original bounds for emoji drawable, preferred square shape.
     * @param filter classes of spans; no emoji span is applied to a position that already
     *               holds a span of any of these classes
     */
    private static void applyEmojiSpansInRect(Spannable spannable, int start, int end, Rect originBounds, Class[] filter) {
        // A cache for this call, keyed by code point. Null results are stored too, and indexOfKey
        // tells them apart from absent keys, so the provider is asked about each distinct code
        // point only once per call.
        SparseArray<Drawable> cache = new SparseArray<>();
        IndexedDrawableProvider drawableProvider = MelinkSdkHolder.getInstance().getDownloadListener();
        // Without a provider the spannable is left unchanged.
        if (drawableProvider == null) {
            return;
        }

        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(spannable, i);
            // Stepping by code point keeps a surrogate pair together, so one span covers both
            // chars.
            int nextIndex = i + Character.charCount(codePoint);
            // Retrieve matched emoji from cache or create a new instance
            Drawable drawable = null;
            if (cache.indexOfKey(codePoint) >= 0) {
                drawable = cache.get(codePoint);
            } else {
                drawable = drawableProvider.getDrawable(codePoint);
                cache.put(codePoint, drawable);
            }

            if (drawable != null) {
                Object[] spans = spannable.getSpans(i, nextIndex, Object.class);
                boolean hasExcludedSpans = false;
                if (filter != null) {
                    for (Object span : spans) {
                        for (Class filterClass: filter) {
                            hasExcludedSpans = hasExcludedSpans || filterClass.isInstance(span);
                        }
                    }
                }
                if (!hasExcludedSpans) {
                    // Repeated code points reuse the same cached Drawable. Its bounds are set
                    // again each time, but within one call they come out the same.
                    Rect bounds = scaleBounds(originBounds, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.setBounds(bounds);
                    spannable.setSpan(new DrawableSpan(drawable), i, nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i = nextIndex;
        }
    }

    public static void applyEmojiSpans(Spannable spannable, int start, int charCount, float factor, Paint textPaint, Class[] filter) {
        // The square side is the text size times factor, truncated: factor 1.5 with a 30px text
        // size gives a 45px box.
        int emojiSize = (int) (factor * textPaint.getTextSize());
        applyEmojiSpansInRect(
                spannable, start, start + charCount, new Rect(0, 0, emojiSize, emojiSize), filter
        );
    }

    public static void applyEmojiSpansSquare(Spannable spannable, int emojiSize) {
        applyEmojiSpansInRect(spannable, 0, spannable.length(), new Rect(0, 0, emojiSize, emojiSize), spanFilter);
    }

    public static Drawable getChatIcon() {
        Drawable chaticon = null;
        DrawableProvider uiListener = MelinkSdkHolder.getInstance().getUiListener();
        if (uiListener != null) {
            chaticon = uiListener.getDrawable();
            if (chaticon != null) {
                return chaticon;
            }
        }
        // Used when there is no UI listener or when it returns null.
        return ButtonDrawables.loadAssetDrawable(
                "bqmm_default_chaticon.png",
                MelinkSdkHolder.getInstance().getContext()
        );
    }
}
