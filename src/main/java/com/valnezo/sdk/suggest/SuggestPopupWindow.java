/*
 * Shows suggestion results in a popup that wraps a grid view, and sends each tap either to the
 * caller's select listener or to the keyboard's resource click handler. The constructor sets the
 * popup height from the screen size. expand and updateQuery each recompute the grid width and the
 * overflow value that callers read to shift the popup. isExpanded is set by expand and cleared by
 * updateQuery, and it decides which ad space a resource tap is reported under.
 */
package com.valnezo.sdk.suggest;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.loader.ResultLoader.ResultItem;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.e.grid.GifGridView;

import java.util.List;

public class SuggestPopupWindow extends PopupWindow {

  private String query;
  /**
   * Space left over when the content is narrower than anchorHeight; zero when the content fills it
   * or more.
   */
  private int overflow = 0;
  private int anchorHeight;
  private final GifGridView listView;
  private boolean isExpanded = false;

  public interface SelectListener {

    void onSelect(String requestId, String query, PromotionImage image, int count);
  }

  public SuggestPopupWindow(Context context, final SelectListener selectListener,
      List<ResultItem> suggestions) {
    super(context);
    setBackgroundDrawable(null);
    listView = new GifGridView(context);
    setContentView(listView);
    listView.setItems(suggestions);
    int[] screenSize = new int[2];
    DisplayUtils2.getScreenSize(context, screenSize);
    anchorHeight = screenSize[0];
    // Height is the smaller of the two screen entries divided by 4.5; entries 1080 and 1920 give
    // 1080 / 4.5 = 240. The setHeight override passes the same value on to the grid.
    setHeight((int) (Math.min(anchorHeight, screenSize[1]) / 4.5f));
    listView.setListener((query, resultItem) -> handleSelect(selectListener, context, query, resultItem));
  }

  private void handleSelect(final SelectListener selectListener, Context context, String query, ResultItem resultItem) {
    // Items with a source go to the select listener with the request's encoded id and count.
    // Otherwise, items with a response go to the keyboard handler, which requires the context to
    // be an Activity because of the cast. Items with neither are ignored.
    if (resultItem.source != null) {
      selectListener.onSelect(resultItem.request.encoded, query, resultItem.source, resultItem.request.count);
    } else if (resultItem.response != null) {
      DTGifKeyboard.handleResourceClick((Activity) context, isExpanded ?
          AdSpaceConfig.AdSpace.QUARTER_TRENDING : AdSpaceConfig.AdSpace.QUARTER_SEARCH, resultItem.responseData, resultItem.response);
    }
  }

  public void expand() {
    isExpanded = true;
    listView.setLoading(true);
    int contentHeight = listView.getContentHeight();
    // Content 300 against anchorHeight 1080 sets the width to 300 and overflow to 780. Content of
    // 1080 or more is clamped to 1080 with overflow 0.
    if (contentHeight < anchorHeight) {
      listView.setWidth(contentHeight, false);
      overflow = anchorHeight - contentHeight;
    } else {
      listView.setWidth(anchorHeight, true);
      overflow = 0;
    }
    listView.refresh();
  }

  public void updateQuery(String query) {
    // Clears the expanded flag and resets the grid for the new query, then recomputes the width
    // and overflow the same way expand does.
    isExpanded = false;
    listView.setLoading(false);
    this.query = query;
    listView.reset();
    int contentHeight = listView.getContentHeight();
    if (contentHeight < anchorHeight) {
      listView.setWidth(contentHeight, false);
      overflow = anchorHeight - contentHeight;
    } else {
      listView.setWidth(anchorHeight, true);
      overflow = 0;
    }
    listView.refresh();
  }

  public void refresh() {
    listView.update();
  }

  public int getOverflow() {
    return overflow;
  }

  public int getItemCount() {
    return listView.getItemCount();
  }

  public int getAnchorHeight() {
    return anchorHeight;
  }

  /**
   * 横条的完整宽度（可以加载更多时使用）。
   */
  public int getDefaultWidth() {
    return anchorHeight;
  }

  /**
   * 内容不足一屏时的宽度：列表内容的宽度，弹窗右移 getOverflow() 靠右显示。
   */
  public int getOverflowWidth() {
    return listView.getViewWidth();
  }

  @Override
  public void setHeight(int height) {
    super.setHeight(height);
    listView.setHeight(height);
  }

  public interface DismissListener {

    void onDismiss();
  }

  /**
   * The listener is not called here; it is wrapped and handed to the grid's runWhenReady.
   */
  public void setDismissListener(DismissListener listener) {
    listView.runWhenReady(new DismissRunnable(this, listener));
  }
}
