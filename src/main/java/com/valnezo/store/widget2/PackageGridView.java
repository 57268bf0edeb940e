/*
 * Lays out a five-column grid of SelectableCellView cells, one per EmojiEntry, sized from the
 * screen width rather than from the parent, and draws an outline around each cell with gridPaint.
 * setItems rebuilds all cells from scratch, and collectSelected returns the checked ones as pairs
 * of collection type and emoji id. Measuring, layout and drawing each recompute the same cell
 * geometry.
 */
package com.valnezo.store.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.ViewGroup;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.recommend.DelayedAction;

import java.util.ArrayList;

public class PackageGridView extends ViewGroup {
    /**
     * One dp in pixels; it is the stroke width of the grid lines and, halved, the inset of every
     * cell edge.
     */
    private final float cellSpacing;
    private final ArrayList<SelectableCellView> cells = new ArrayList<>();
    private Paint gridPaint = new Paint();

    public PackageGridView(Context context) {
        super(context);

        this.cellSpacing = DisplayUtils2.dpToPx(this.getContext(), 1.0f);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(this.cellSpacing);

        this.gridPaint.setColor(0xffd9d9d9);
    }

    public void setItems(ArrayList<EmojiEntry> items) {
        this.removeAllViews();
        this.cells.clear();
        if (items != null) {
            for (EmojiEntry item : items) {
                SelectableCellView cell = new SelectableCellView(this.getContext(), item);
                this.addView(cell);
                this.cells.add(cell);
            }
        }

        this.layoutCells();
    }

    /**
     * Unchecked cells are skipped, and so are checked cells whose emojiType gives no
     * CollectionType from fromValue; results keep grid order.
     */
    public ArrayList<Pair<DelayedAction.CollectionType, String>> collectSelected() {
        ArrayList<Pair<DelayedAction.CollectionType, String>> results = new ArrayList<>();
        for (SelectableCellView cell : this.cells) {
            if (cell.isChecked()) {
                DelayedAction.CollectionType kind = DelayedAction.CollectionType.fromValue(cell.item.emojiType);
                if (null != kind) {

                    results.add(new Pair<>(kind, cell.item.emoji.getId()));

                }
            }
        }
        return results;

    }

    // Cells are laid out five per row, each row 0.8 of a cell's width high.
    private void layoutCells() {
        // With a 1080 px screen and 3 px spacing, each cell is 215.4 wide and 172.32 high, so cell
        // 6 (row 1, column 1) gets bounds 217, 174, 432, 346. The loop ends at the first index
        // past the last cell and invalidates; with no cells it returns at once.
        float hc = this.cellSpacing / 2.0f;
        float iw = (DisplayUtils2.screenWidth(this.getContext()) - this.cellSpacing) / 5.0f;
        float ih = 0.8f * iw;
        for (int row = 0; ; row += 1) {
            for (int column = 0; column < 5; column += 1) {
                int idx = row * 5 + column;
                if (idx >= this.cells.size()) {
                    this.invalidate();
                    return;
                }
                int l = Math.round(column * iw + hc);
                int t = Math.round(row * ih + hc);
                int r = Math.round((column + 1) * iw + hc);
                int b = Math.round((row + 1) * ih + hc);
                this.cells.get(idx).layout(l, t, r, b);

            }
        }


    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int w = DisplayUtils2.screenWidth(this.getContext());
        int size = this.cells.size();
        // Rows are the cell count divided by five, rounded up: 7 cells give 2 rows, so a 1080 px
        // width gives round(1080 × 0.16 × 2 + spacing). With no cells the height is the spacing
        // alone.
        int raws = (int) Math.ceil(size * 0.2f);
        int h = Math.round(w * 0.2f * 0.8f * raws + this.cellSpacing);

        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.layoutCells();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Outlines use the same rectangles as the cell bounds and are drawn before the children,
        // so cell content covers the lines.
        float hc = this.cellSpacing / 2.0F;
        float iw = (DisplayUtils2.screenWidth(this.getContext()) - this.cellSpacing) / 5.0F;
        float ih = 0.8F * iw;
        for (int row = 0; ; row += 1) {
            for (int column = 0; column < 5; column += 1) {
                int idx = row * 5 + column;
                if (idx >= this.cells.size()) {
                    super.dispatchDraw(canvas);
                    return;

                }
                int l = Math.round(column * iw + hc);
                int t = Math.round(row * ih + hc);
                int r = Math.round((column + 1) * iw + hc);
                int b = Math.round((row + 1) * ih + hc);
                canvas.drawRect(l, t, r, b, gridPaint);
            }
        }
    }
}
