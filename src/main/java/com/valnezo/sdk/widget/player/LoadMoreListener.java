/*
 * Asks the panel's listener for more results when scrolling stops with the last row in view and
 * more results are available.
 */
package com.valnezo.sdk.widget.player;

import android.widget.AbsListView;

class LoadMoreListener implements AbsListView.OnScrollListener {
    final SearchPanel panel;
    LoadMoreListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (panel.listener == null) {
            return;
        }

        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the list's footer, so this passes once the footer row is visible.
            if (view.getLastVisiblePosition() >= view.getCount() - 1 && panel.listener.hasMore()) {
                panel.listener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
