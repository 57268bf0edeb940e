/*
 * Shows one page of up to 20 emoji as text views plus a delete image, arranged as a 3-row by
 * 7-column grid with the delete button in the bottom-right cell. The constructor creates and adds
 * every child once. bindEmojis and onMeasure both size each emoji to at most one cell. onLayout
 * then centers each child in its cell using those measured sizes, so measurement has to run before
 * layout places anything.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.widget.player.AssetDrawable;

import java.io.IOException;

public class EmojiPageView extends ViewGroup {

    /**
     * Index i sits at row i / 7 and column i % 7, so the 20 views fill every cell except index 20.
     */
    public final TextView[] emojiViews;
    private final ImageView deleteButton;
    /**
     * The delete button is laid out at this fixed 30dp square rather than at a measured size,
     * because onMeasure never measures it.
     */
    private final int deleteButtonSize;

    public EmojiPageView(Context context) {
        super(context);

        emojiViews = new TextView[20];
        for (int i = 0; i < emojiViews.length; ++i) {
            final TextView emojiView = new TextView(context);
            emojiView.setGravity(Gravity.CENTER);
            emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
            emojiViews[i] = emojiView;
            addView(emojiView);
        }
        deleteButton = new ImageView(context);

        try {
            // If the asset cannot be opened, the button is still added and laid out, just with no
            // image.
            Drawable d = new AssetDrawable(context.getResources(), "bqmm_emoji_delete_img.png");
            deleteButton.setImageDrawable(d);
        } catch (IOException e) {
            e.printStackTrace();
        }
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(deleteButton);
        deleteButtonSize = DisplayUtils2.dpToPx(context, 30.0f);
    }

    /**
     * Uses the current view size, so before the first layout the width and height are 0 and each
     * emoji is measured against an AT_MOST 0 limit. Entries past 20 are ignored. If fewer than 20
     * are given, the remaining views keep their earlier text.
     */
    public void bindEmojis(SpannableString[] emojis) {
        // Set emoji to views
        int width = getWidth();
        int height = getHeight();
        // A cell is one seventh of the width and one third of the height. For example, 700x240 px
        // caps each emoji at 100x80 px.
        int expectedEmojiWidth = Math.round(width / 7.0f);
        int expectedEmojiHeight = Math.round(height / 3.0f);
        int emojiWidthSpec = View.MeasureSpec.makeMeasureSpec(expectedEmojiWidth,
                MeasureSpec.AT_MOST);
        int emojiHeightSpec = View.MeasureSpec.makeMeasureSpec(expectedEmojiHeight,
                MeasureSpec.AT_MOST);
        for (int i = 0; i < emojis.length; ++i) {
            if (i >= emojiViews.length) {
                break;
            }
            emojiViews[i].setText(emojis[i]);
            emojiViews[i].measure(emojiWidthSpec, emojiHeightSpec);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1 page may contain 20 emoji. We treat them as a 3*7 matrix.
        // And the right-bottom cell is reserved for delete button.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Divide the layout to 3*7 matrix. The right-bottom cell is reserve to for delete button.
        int expectedEmojiWidth = Math.round(width / 7.0f);
        int expectedEmojiHeight = Math.round(height / 3.0f);

        int emojiWidthSpec = View.MeasureSpec.makeMeasureSpec(expectedEmojiWidth,
                MeasureSpec.AT_MOST);
        int emojiHeightSpec = View.MeasureSpec.makeMeasureSpec(expectedEmojiHeight,
                MeasureSpec.AT_MOST);
        // All 20 views are measured whether or not they hold text, so every cell has a measured
        // size for onLayout.
        for (TextView emojiView : emojiViews) {
            emojiView.measure(emojiWidthSpec, emojiHeightSpec);
        }

        // Sets this group's own measured size from the incoming specs; the children were measured
        // above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 1 page may contain 20 emoji. We treat them as a 3*7 matrix.
        // And the right-bottom cell is reserved for delete button.
        int width = r - l;
        int height = b - t;
        // Cell sizes stay as floats so positions don't drift across columns; rounding happens only
        // when calling layout.
        float cellWidth = width / 7.0f;
        float cellHeight = height / 3.0f;

        for (int row = 0; row < 3; ++row) {
            float currentTop = row * cellHeight;
            for (int col = 0; col < 7; ++col) {
                float currentLeft = col * cellWidth;

                // Maps the grid position to a view index. For example, row 2, column 6 gives 2*7+6
                // = 20, which is the delete cell.
                int i = row * 7 + col;
                if (i < emojiViews.length) {
                    // Put emoji. Center the emoji in cell
                    TextView emojiView = emojiViews[i];
                    int measuredWidth = emojiView.getMeasuredWidth();
                    int measuredHeight = emojiView.getMeasuredHeight();
                    // Centers the view in its cell. For example, cellWidth 100 and measured width
                    // 40 put the left edge 30 px into the cell.
                    float centeredLeft = currentLeft + ((cellWidth - measuredWidth) / 2.0f);
                    float centeredTop = currentTop + ((cellHeight - measuredHeight) / 2.0f);
                    emojiView.layout(
                            Math.round(centeredLeft),
                            Math.round(centeredTop),
                            Math.round(centeredLeft + measuredWidth),
                            Math.round(centeredTop + measuredHeight)
                    );
                } else {
                    // With 3*7 = 21 cells, 20 is the only index that can reach this branch.
                    if (i == 20) {
                        // Put delete button
                        float centeredLeft = currentLeft + ((cellWidth - deleteButtonSize) / 2.0f);
                        float centeredTop = currentTop + ((cellHeight - deleteButtonSize) / 2.0f);
                        deleteButton.layout(
                                Math.round(centeredLeft),
                                Math.round(centeredTop),
                                Math.round(centeredLeft + deleteButtonSize),
                                Math.round(centeredTop + deleteButtonSize)
                        );
                    }
                }
            }
        }
    }
}
