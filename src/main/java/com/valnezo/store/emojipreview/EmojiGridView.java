/*
 * Arranges eight image cells, each with a text label under it, in a fixed grid of four columns and
 * two rows. The constructor creates and adds every cell and its label in matched pairs that share
 * an index in the public arrays, so callers fill content by index. onLayout positions each pair on
 * every layout pass, and refreshCell starts a single cell's scale animation.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.store.widget2.BannerImageView;

/**
 * Displays an array of emoji images with their descriptive texts.
 */
public class EmojiGridView extends ViewGroup
{
    /**
     * Cells and labels are paired by index, with cells[i] drawn above labels[i]; the eight slots
     * fill the four-by-two grid built in onLayout.
     */
    public final BannerImageView[] cells = new BannerImageView[8];
    public final TextView[] labels = new TextView[8];

    /**
     * Pixel side of every square cell, converted from 55 dp; labelSpacing is the 2 dp gap between
     * a cell's bottom and its label's top.
     */
    private final float cellSize;
    private final float labelSpacing;

    public EmojiGridView(Context context)
    {
        super(context);
        cellSize = DisplayUtils2.dpToPxFloat(context, 55.0f);
        labelSpacing = DisplayUtils2.dpToPxFloat(context, 2.0f);
        for (int i = 0; i < cells.length; ++i) {
            BannerImageView img = new BannerImageView(context);
            cells[i] = img;
            addView(img);

            TextView lbl = new TextView(context);
            lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            lbl.setTextColor(0xffbcbcbc);
            lbl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            addView(lbl);
            labels[i] = lbl;
        }
    }

    public void refreshCell(int index)
    {
        // Indices of 8 or more do nothing.
        if (index < cells.length) {
            cells[index].playScaleAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Each column gets a quarter of the width and each row half the height, and the cell is
        // centred in its slot. With a 400x300 view and an 80 px cell, colWidth is 100, marginH 10,
        // row height 150 and marginV 35.
        final float colWidth = (r - l) / 4.0f;
        final float marginH = (colWidth - cellSize) / 2.0f;
        final float cellGroupHeight = (b - t) / 2.0f;
        final float marginV = (cellGroupHeight - cellSize) / 2.0f;

        for (int y = 0; y < 2; ++y) {
            final float gt = y * cellGroupHeight;

            for (int x = 0; x < 4; ++x) {
                final float gl = x * colWidth;
                float cl = gl + marginH;
                float ct = gt + marginV;
                // Row-major order: row 1, column 2 gives index 6, so indices 0 to 3 fill the top
                // row.
                final int index = y * 4 + x;

                cells[index].layout(Math.round(cl), Math.round(ct), Math.round(cl + cellSize), Math.round(ct + cellSize));
                ct = gt + marginV + cellSize + labelSpacing;

                // The label spans the full column width and runs from just under the cell to the
                // bottom of its row, e.g. y 117 to 150 in the example above.
                labels[index].layout(Math.round(gl), Math.round(ct), Math.round(gl + colWidth), Math.round(gt + cellGroupHeight));
            }
        }
    }
}
