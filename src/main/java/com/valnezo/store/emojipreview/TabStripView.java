/*
 * Horizontally scrollable strip of tab icons that keeps controllers only for the tabs in view and
 * reuses the ones that scroll away. activeTabs holds entries for consecutive global positions
 * starting at firstIndex, with null where a position has no tab, and scrollOffset is the x of the
 * first entry. updateTabs does the central work: it applies any pending scroller movement, clamps
 * the offset, adds and drops entries at both ends, positions each controller, and reposts itself
 * while the scroller is still running. TabStripGestureListener edits these same fields while
 * holding a lock on this view. Nothing is built until setSize supplies a positive width and
 * height.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.keyboard.tab.ItemSize;
import com.valnezo.store.tabicon.TabIconController;
import com.valnezo.store.widget.DTStoreKeyboard;

import java.util.LinkedList;
import java.util.List;

/**
 * Display tab icon of each package. Tab sizes follow the height of this view:
 * - Width of tab: height * 50/34.
 * - Width between tabs: 1dp
 * It could display an optional recommend tab, default tab, collected tab
 * and several tabs of downloaded packages
 */
public class TabStripView extends ViewGroup {

    /**
     * Global position g maps to local index g - 1 - getFixedTabCount(). Position 0 is therefore
     * always an empty slot, kept as a null entry.
     */
    public final LinkedList<TabIconController> activeTabs = new LinkedList<>();
    /**
     * Pool of detached controllers; createTab takes from it before creating a new one.
     */
    protected final LinkedList<TabIconController> recycledTabs = new LinkedList<>();

    /**
     * Global position of the first entry in activeTabs; it is decremented or incremented as
     * entries are added or dropped on the left.
     */
    protected int firstIndex = 0;
    /**
     * Held as a local index, so the initial 0 means the first package.
     */
    private int selectedIndex = 0;
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * After updateTabs finishes, this lies between -tabOffset and 0, because leading entries are
     * added or dropped until it does.
     */
    float scrollOffset = 0;
    final DTStoreKeyboard keyboard;
    final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The scroller x already applied to scrollOffset. Every scroll is started from x 0, so this is
     * reset to 0 before each start.
     */
    int lastScrollX;
    boolean hasRecommendTab;
    List<EmojiPackageDetail> packages;
    private final int tabSpacing;

    public TabStripView(Context context, DTStoreKeyboard keyboard) {
        super(context);
        this.keyboard = keyboard;
        scroller = new Scroller(context);
        GestureDetector.SimpleOnGestureListener listener = new TabStripGestureListener(this);
        gestureDetector = new GestureDetector(context, listener);
        tabSpacing = DisplayUtils2.dpToPx(context, 1);
    }

    {
        // Runs before the constructor body and seeds the list with the null entry for empty
        // position 0.
        activeTabs.add(null);
    }

    /**
     * Only stores the size. Tabs are built on the next updateTabs call, for example from onLayout.
     */
    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Returns every live controller to the pool and empties the list, but keeps firstIndex and
     * scrollOffset. updateTabs then rebuilds the visible entries from the same position.
     */
    public void setPackages(boolean hasRecommendTab, List<EmojiPackageDetail> packages) {
        for (TabIconController c : activeTabs) {
            if (c != null) {
                c.onRecycle();
                recycledTabs.add(c);
            }
        }
        activeTabs.clear();
        this.hasRecommendTab = hasRecommendTab;
        this.packages = packages;
        updateTabs();
    }

    public void selectTab(int localIndex) {
        if (selectedIndex == localIndex) {
            return;
        }
        selectedIndex = localIndex;
        if (viewWidth > 0 && viewHeight > 0) {
            // Converts the local index into a position within activeTabs. For example, with 2
            // fixed tabs, local 0 and firstIndex 0 give 3.
            int tabIndex = localIndex + 1 + getFixedTabCount() - firstIndex;
            for (int i = 0; i < activeTabs.size(); ++i) {
                TabIconController t = activeTabs.get(i);
                if (t != null) {
                    t.view.setSelected(i == tabIndex);
                    t.view.invalidate();
                }
            }
            float tabWidth = getTabWidth();
            float tabOffset = tabWidth + tabSpacing;
            // Scrolls so the selected tab stays at least one tab from the left edge and two tab
            // widths from the right edge. For example, with tabOffset 100 and currentStart -20,
            // the strip scrolls by +120.
            float currentStart = tabIndex * tabOffset + scrollOffset;
            float maxStart = viewWidth - (tabOffset * 2.0f);
            if (currentStart < tabOffset) {
                lastScrollX = 0;
                scroller.startScroll(0, 0, Math.round(tabOffset - currentStart), 0);
                updateTabs();
            } else if (currentStart > maxStart) {
                lastScrollX = 0;
                scroller.startScroll(0, 0, Math.round(maxStart - currentStart), 0);
                updateTabs();
            }
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    protected void updateTabs() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Applies only the change in scroller x since the last call, so each step of the scroll is
        // added exactly once.
        if (scroller.computeScrollOffset()) {
            int currentScroll = scroller.getCurrX();
            scrollOffset = scrollOffset - (lastScrollX - currentScroll);
            lastScrollX = currentScroll;
        }
        int totalTabCount = getTotalTabCount();
        float tabWidth = getTabWidth();
        float tabOffset = tabWidth + tabSpacing;
        // These bounds keep the strip's start from moving right of x 0 and its end from moving
        // left of the view's right edge. The left clamp runs second, so it wins when all tabs fit
        // within the width.
        float minScrollOffset = firstIndex * tabOffset;
        float maxScrollOffset = (totalTabCount - firstIndex) * tabOffset;
        boolean hasMoveForce = false;
        if (viewWidth - scrollOffset > maxScrollOffset) {
            scrollOffset = scrollOffset + (viewWidth - scrollOffset - maxScrollOffset);
            hasMoveForce = true;
        }
        if (minScrollOffset < scrollOffset) {
            scrollOffset = scrollOffset - (scrollOffset - minScrollOffset);
            hasMoveForce = true;
        }
        if (hasMoveForce) {
            // Reaching either bound cancels any running fling, so it does not keep pushing against
            // the edge.
            scroller.forceFinished(true);
        }

        // Add controllers for tabs entering the visible area
        while (scrollOffset > 0) {
            activeTabs.add(0, createTab(--firstIndex));
            scrollOffset -= tabOffset;
        }
        // Appends positions until the entries reach past the right edge of the view.
        while (scrollOffset + activeTabs.size() * tabOffset < viewWidth) {
            activeTabs.add(createTab(firstIndex + activeTabs.size()));
        }

        // Remove invisible controllers
        while (scrollOffset < -tabOffset) {
            if (!activeTabs.isEmpty()) {
                TabIconController c = activeTabs.remove(0);
                if (c != null) {
                    c.onRecycle();
                    recycledTabs.add(c);
                }
            }
            ++firstIndex;
            scrollOffset += tabOffset;
        }
        // Trims from the right until at most one tab width extends past the view.
        while (scrollOffset + activeTabs.size() * tabOffset > viewWidth + tabOffset) {
            if (!activeTabs.isEmpty()) {
                TabIconController c = activeTabs.removeLast();
                if (c != null) {
                    c.onRecycle();
                    recycledTabs.add(c);
                }
            }
        }

        // Move the views
        for (int i = 0; i < activeTabs.size(); ++i) {
            TabIconController c = activeTabs.get(i);
            if (c != null) {
                float itemStart = scrollOffset + (i * tabOffset);
                // Only controllers not currently shown are bound, which means new or recycled
                // ones; those already visible are just moved.
                if (!c.isVisible()) {
                    c.onBind();
                }
                c.setStart(itemStart);
                c.setEnd(itemStart + tabWidth);
                c.onRefresh();
            }
        }
        invalidate();
        // While a fling or scroll animation runs, this reposts itself to advance one frame per
        // pass.
        if (!scroller.isFinished()) {
            post(this::updateTabs);
        }
    }

    final int getFixedTabCount() {
        // Default and collection tabs are always present; the recommend tab adds a third.
        return (hasRecommendTab ? 3 : 2);
    }


    protected int getTotalTabCount() {
        // The +2 accounts for the leading empty position and one trailing position after the last
        // package.
        return (packages == null ? getFixedTabCount() : packages.size() + getFixedTabCount()) + 2;
    }

    protected float getTabWidth() {
        // A tab is 50/34 of the strip height wide. For example, a height of 68 gives 100 px.
        return viewHeight / 34.0f * 50.0f;
    }

    protected TabIconController createTab(int index) {
        // Shares the position-to-local mapping used by the tap handler; positions outside the
        // fixed tabs and the package list get no controller.
        int localIndex = index - 1 - getFixedTabCount();
        if ((hasRecommendTab && (localIndex == -3)) || localIndex == -2 || localIndex == -1
                || (packages != null && localIndex >= 0 && localIndex < packages.size())) {
            TabIconController c = recycledTabs.poll();
            if (c == null) {
                c = new TabIconController(this);
            }
            if (localIndex == -3) {
                c.setData(new ItemSize(true, false, false));
            } else if (localIndex == -2) {
                c.setData(new ItemSize(false, true, false));
            } else if (localIndex == -1) {
                c.setData(new ItemSize(false, false, true));
            } else {
                c.setData(new ItemSize(packages.get(localIndex)));
            }
            c.setPosition(0);
            c.setSpan(viewHeight);
            // Selection is set on every reuse, so a recycled controller never carries a stale
            // selected state.
            if (localIndex == selectedIndex) {
                c.view.setSelected(true);
            } else {
                c.view.setSelected(false);
            }
            return c;
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the layout bounds and uses the size stored by setSize.
        updateTabs();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The non-short-circuit | makes the gesture detector see every event, even when a child
        // has handled it.
        return super.dispatchTouchEvent(event) | gestureDetector.onTouchEvent(event);
    }

    @Override
    public void addView(View child) {
        // Adds the child with wrap-content params through addViewInLayout, which does not request
        // another layout pass.
        addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

}
