/*
 * Turns touch gestures on the tab strip into scrolling and tab selection by reading and writing
 * TabStripView's fields directly. A down event stops any running scroll. A fling starts the
 * strip's scroller from x 0, and updateTabs then applies each step as a change against
 * lastScrollX. A scroll shifts scrollOffset immediately. A tap maps its x position to a tab index,
 * selects that tab, notifies the keyboard and posts analytics events.
 */
package com.valnezo.store.emojipreview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnezo.store.StoreManager;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

/**
 * Gesture listener for {@link TabStripView}.
 */
class TabStripGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TabStripView tabStrip;

    TabStripGestureListener(TabStripView tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        tabStrip.scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // lastScrollX is reset to 0 because the fling starts at x 0 and updateTabs subtracts the
        // scroller's current x from it.
        synchronized (tabStrip) {
            tabStrip.lastScrollX = 0;
            tabStrip.scroller.fling(0, 0,
                    Math.round(velocityX), 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
            tabStrip.updateTabs();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (tabStrip) {
            // distanceX is positive when the finger moves left, so subtracting it moves the tabs
            // left with the finger.
            tabStrip.scrollOffset -= distanceX;
            tabStrip.updateTabs();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float tabWidth = tabStrip.getTabWidth();
        // Converts a tap x into a local tab index, where -3..-1 are the fixed tabs and 0 upward
        // are packages. For example, with tabWidth 100, scrollOffset -30, x 250, firstIndex 0 and
        // 2 fixed tabs: 280/100 = 2, then 2+0-1-2 = -1, the collection tab.
        int index = (int) ((e.getX() - tabStrip.scrollOffset) / tabWidth) + tabStrip.firstIndex
                - 1 - tabStrip.getFixedTabCount();
        // Taps on positions with no tab, such as the leading empty slot or past the last package,
        // select nothing but are still consumed.
        if (((tabStrip.hasRecommendTab && index == -3) || index == -2 || index == -1) ||
                (index >= 0 && tabStrip.packages != null && tabStrip.packages.size() > index)) {
            tabStrip.selectTab(index);
            tabStrip.keyboard.onTabStripClick(index);
            BQMMEventParam param = new BQMMEventParam();
            // Reports a position offset from the local index. For example, with 2 fixed tabs, the
            // collection tab (-1) is reported as 3.
            param.setIndex(index + 2 + tabStrip.getFixedTabCount());
            StoreManager.postEvent(AnalyticsEvents.Event.clickTabAt.toString(), param);
            if (index == -3) {
                StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickRecommendTab.toString());
            } else if (index == -2) {
                StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickDefaultTab.toString());
            } else if (index == -1) {
                StoreManager.clearCacheEntry(AnalyticsEvents.Event.clickCollectionTab.toString());
            } else {
                EmojiPackageDetail pkg = tabStrip.packages.get(index);
                BQMMEventParam params = new BQMMEventParam();
                params.setPackageId(pkg.guid);
                // The package's position within the package list is reported counting from 1.
                params.setIndex(index + 1);
                StoreManager.postEvent(AnalyticsEvents.Event.clickDownloadedPackage.toString(), params);
            }
        }
        return true;
    }

}
