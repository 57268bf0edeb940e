/*
 * Builds a full-screen overlay that holds a GIF search panel and a translucent backdrop that
 * closes the overlay when tapped. A ResultLoader supplies the panel's items: trending results load
 * first, and search results follow for each keyword. Loader results and hot keywords are posted to
 * the main handler and reach the view only through weak references, so a collected view simply
 * drops them. A KeyboardListener watches global layout and calls updatePosition or restorePosition
 * when the soft keyboard appears or hides. Before each such move it sets suppressLayout, which
 * makes the pre-draw listener cancel one frame.
 */
package com.valnezo.sdk.e.grid;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.data.ValueHolder;
import com.valnezo.data.model.GifRequest;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.e.popup.GifSearchPopup;
import com.valnezo.sdk.loader.ResultLoader;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.widget.player.SearchPanel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class GifSearchView extends RelativeLayout {

  final GifSearchPopup host;
  final SearchPanel gifPanel;

  private final Rect bounds = new Rect();
  final int[] location = new int[2];

  private ResultLoader searchModel;
  
  /**
   * Changed only by KeyboardListener, so the input toggle and the panel move run once per keyboard
   * show or hide, not on every layout.
   */
  boolean keyboardShown = false;
  /**
   * One-shot flag: the next pre-draw pass reads it, clears it and cancels that frame.
   */
  boolean suppressLayout = false;
  /**
   * True only after a non-empty result page arrives. restorePosition reads it to decide whether
   * hot keywords should give way to results.
   */
  private boolean hasResults = false;

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardListener(this);
  
  /**
   * Returning false cancels the current draw pass. Because the flag is cleared first, only one
   * frame is skipped per request.
   */
  private ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
    if (suppressLayout) {
      suppressLayout = false;
      
      // cancel this frame
      return false;
    } else {
      // don't cancel. let it go
      return true;
    }
  };

  public GifSearchView(GifSearchPopup host) {
    super(host.getActivity());
    this.searchModel = new ResultLoader(DEFAULT_PAGE_SIZE, false);
    // The listener is attached before loadTrending below, so the first page is delivered to
    // GifCallback.
    this.searchModel.setListener(new GifCallback(GifSearchView.this));
    this.host = host;
    Activity activity = host.getActivity();

    // Panel height is DEFAULT_HEIGHT (360) dp converted to pixels for this activity.
    final int gifPanelHeight = DisplayUtils2.dpToPx(activity, DEFAULT_HEIGHT);

    {
      View transparentResizer = new View(activity);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      // As ARGB, Integer.MAX_VALUE is 0x7FFFFFFF, which is white at alpha 127, about
      // half-transparent. It covers the whole view behind the panel.
      transparentResizer.setBackgroundColor(Integer.MAX_VALUE);
      addView(transparentResizer, layoutParams);
      transparentResizer.setOnClickListener(new ClickListener(this));
    }

    int[] size = new int[2];
    DisplayUtils2.getScreenSize(activity, size);

    // The panel is built on the loader's items collection, which the loader fills as pages arrive.
    gifPanel = new SearchPanel(this, searchModel.items);
    gifPanel.setListener(new PanelListener());
    {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, gifPanelHeight);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      addView(gifPanel, layoutParams);
    }
  
    // Hot keywords are fetched asynchronously. ResultCallback keeps only a weak reference, so a
    // result that arrives after the view is gone is dropped.
    DTGifKeyboard.fetchLocation(new ResultCallback(this));

    // Loading is shown before trending is requested. GifCallback later replaces it with results,
    // the empty state or the failure state.
    gifPanel.showLoading();
    searchModel.loadTrending();
  }

  /**
   * Lets other callers skip the next frame in the same way the keyboard listener does.
   */
  public void suppressNextLayout() {
    suppressLayout = true;
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The listeners are registered only while the view is attached and are removed in
    // onDetachedFromWindow, so they act only on a view that is in a window.
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    getViewTreeObserver().addOnPreDrawListener(preDrawListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
  }
  
  /**
   * Every close path in this class ends here: a backdrop tap, a back key release, the panel's
   * close, or a sent GIF.
   */
  final void close() {
    DTGifKeyboard.removeActivityListener(host);
  }
  
  public EditText getSearchInput() {
    return gifPanel.getInputField();
  }

  /**
   * Moves the panel so it sits just above the keyboard, where root is the root view's height. The
   * new top is root minus this view's top minus the panel height; for example, root 1200, top 0
   * and panel 540 give a topMargin of 660. Bottom alignment is swapped for top alignment. Returns
   * false when the params had to change and true when the panel was already in place.
   */
  public boolean updatePosition(int root) {
    gifPanel.showHotKeywords();
    getHitRect(bounds);

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifPanel.getLayoutParams();
    int top = root - bounds.top - gifPanel.getPanelHeight();
    if (layoutParams.topMargin != top) {
      layoutParams.addRule(ALIGN_PARENT_BOTTOM, 0);
      layoutParams.addRule(ALIGN_PARENT_TOP);
      layoutParams.topMargin = top;
      gifPanel.setLayoutParams(layoutParams);
      return false;
    } else {
      return true;
    }
  }
  
  /**
   * Puts the panel back at the bottom with a zero margin. Hot keywords stay visible unless a
   * non-empty page was loaded. Returns false when the params changed.
   */
  public boolean restorePosition() {
    if (hasResults) {
      gifPanel.hideHotKeywords();
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifPanel.getLayoutParams();
    if (layoutParams.topMargin != 0) {
      layoutParams.addRule(ALIGN_PARENT_TOP, 0);
      layoutParams.addRule(ALIGN_PARENT_BOTTOM);
      layoutParams.topMargin = 0;
      gifPanel.setLayoutParams(layoutParams);
      return false;
    } else {
      return true;
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the release of BACK closes the overlay and consumes the event. The press itself, and
    // every other key, go through the normal dispatch.
    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      close();
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }
  
  private class PanelListener implements com.valnezo.sdk.callback.SearchListener {

    @Override
    public void onClose() {
      close();
    }

    @Override
    public void onSearch(String keyword) {
      gifPanel.showLoading();
      // Records one searchGIF count carrying the keyword before the search starts.
      HashMap<String, Object> map = new HashMap<>(1);
      map.put("keyword", keyword);
      DTGifKeyboard.trackCount("searchGIF", map);
      searchModel.search(keyword, true);
    }

    @Override
    public void onAdClick(String keyword, Credential credential, PromotionImage value) {
      // Image types 0, 1 and 3 are sent as a GIF: their fields are copied into a GifRequest, which
      // is reported with the loader's trending state, query and page size, and then the overlay
      // closes. Any other type opens the promotion link only if both promotionInfo and its open
      // target exist, and the overlay stays open.
      if (value.imageType == 0 || value.imageType == 1 || value.imageType == 3) {
        GifRequest request = new GifRequest();
        request.setKeyword(credential.encoded);
        request.setGuid(value.guid);
        request.setText(value.text);
        request.setThumb(value.thumb);
        request.setGifThumb(value.gifThumb);
        request.setMain(value.main);
        request.setWidth(value.width);
        request.setHeight(value.height);
        request.setMd5(value.md5);
        request.setClassify(value.classify);
        // animated is a string, and only exactly "1" counts as true; null or any other value gives
        // false.
        request.setAnimated(TextUtils.equals(value.animated, "1"));
        request.setFileSize(value.fileSize);

        DTGifKeyboard.onGifSent(searchModel.isTrending(), searchModel.getQuery(), credential.count, searchModel.getPageSize(), request);

        close();
      } else if (value.promotionInfo != null && value.promotionInfo.open != null) {        
        // Trending clicks are tagged "trending" in place of the current query.
        if (searchModel.isTrending()) {
          LinkOpener.openAd((Activity) getContext(), value.promotionInfo.open, value.promotionInfo.guid, "trending_adclick", "trending", keyword);
        } else {
          LinkOpener.openAd((Activity) getContext(), value.promotionInfo.open, value.promotionInfo.guid, "search_adclick", searchModel.getQuery(), keyword);
        }
      }
    }

    @Override
    public boolean hasMore() {
      return searchModel.hasMore();
    }

    @Override
    public void onLoadMore() {
      searchModel.loadMore();
    }
  }
  
  /**
   * Holds the view weakly through ValueHolder. Results go to the main thread, where ResultsTask
   * reads the reference back. Errors are ignored, so hot keywords stay as they were.
   */
  static class ResultCallback extends ValueHolder<WeakReference<GifSearchView>> implements com.valnezo.sdk.listener.ResultCallback {

    private ResultCallback(GifSearchView view) {
      super(new WeakReference<>(view));
    }

    @Override
    public void onSuccess(List<String> results) {
      TaskScheduler.mainHandler.post(new ResultsTask(ResultCallback.this, results));
    }

    @Override
    public void onError(int code, String info) {

    }
    
  }

  /**
   * Receives loader pages and errors, posts them to the main thread and touches the view only if
   * it has not been collected.
   */
  private static class GifCallback implements ResultLoader.Listener {

    private final WeakReference<GifSearchView> viewRef;
    
    private GifCallback(GifSearchView view) {
      this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onLoaded(ResultLoader model, PromotionImage[] images) {
      TaskScheduler.mainHandler.post(() -> updateResults(images));
    }

    /**
     * The panel always switches to results mode first. A zero-length page then shows the empty
     * state; otherwise hot keywords are hidden. hasResults records which of the two happened.
     */
    private void updateResults(PromotionImage[] results) {
      GifSearchView view = viewRef.get();
      if (view != null) {
        view.gifPanel.showResults(view.searchModel.isTrending(), view.searchModel.getQuery());
        if (results.length == 0) {
          view.hasResults = false;
          view.gifPanel.showEmpty();
        } else {
          view.hasResults = true;
          view.gifPanel.hideHotKeywords();
        }
      }
    }

    @Override
    public void onError() {
      TaskScheduler.mainHandler.post(() -> showFailure());
    }
    /**
     * A failure clears hasResults, so hot keywords are not hidden when the keyboard goes away.
     */
    private void showFailure() {
      GifSearchView view = viewRef.get();
      if (view != null) {
        Log.w("Valnezo", "Gif search failed.");
        view.hasResults = false;
        view.gifPanel.showFail();
      }
    }
  }
  /**
   * Panel height in dp.
   */
  static final int DEFAULT_HEIGHT = 360;
  /**
   * Number of items the loader requests per page.
   */
  private static final int DEFAULT_PAGE_SIZE = 30;

}
