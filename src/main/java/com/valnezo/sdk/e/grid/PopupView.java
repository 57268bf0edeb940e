/*
 * Shows a modal popup over a dimmed backdrop, holding either a promotion image or a fallback
 * overlay image, plus a label that counts down or closes. The constructor builds the views, binds
 * the content through bindAd and, for a promotion with a positive displayTime, posts
 * CountDownTask. That task closes the popup once closeAt has passed and otherwise reposts itself.
 * Tapping the backdrop or the label closes the popup. Tapping the image either opens the link,
 * rebinds a nested popup in place, or passes a fallback click to DTGifKeyboard. Each attach
 * reports an open through LinkOpener and stores the returned value as the data's extra, which
 * later tracking calls pass along.
 */
package com.valnezo.sdk.e.grid;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.api.model.promotion.PopupPromotion;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.ViewIds;
import com.valnezo.sdk.e.popup.FloatingViewPopup;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.countdown.CloseSkipView;
import com.valnezo.sdk.widget.search.AspectRatioLayout;

import java.lang.ref.WeakReference;

public class PopupView extends RelativeLayout {
  
  /**
   * One runnable is reused for every repost, and it holds this view only weakly.
   */
  private final CountDownTask countDown = new CountDownTask(PopupView.this);
  /**
   * Side of the square close button in compact layout: 32 dp in pixels.
   */
  private final int closeSize;
  private final FloatingViewPopup host;
  
  private final PopupData data;
  
  public final AspectRatioLayout container;
  
  public final GifImageView contentView;
  public final CloseSkipView timerLabel;
  
  /**
   * Wall-clock time in ms at which the countdown closes the popup. bindAd sets it only when
   * displayTime is positive.
   */
  long closeAt;
  
  /**
   * CountDownTask acts only while this is true, so a timer that fires after detach does nothing.
   */
  private boolean attached = false;

  public PopupView(FloatingViewPopup view, PopupData data) {
    super(view.getActivity());
    this.data = data;
    Activity activity = view.getActivity();

    // 0x80000000 is black at alpha 128, a roughly half-transparent backdrop.
    setBackgroundColor(0x80000000);
    // Clickable so that taps on the backdrop reach the close listener instead of passing through.
    setClickable(true);

    container = new AspectRatioLayout(activity);
    // Generated ids let compact layout place timerLabel BELOW the container.
    container.setId(ViewIds.generateId());
    {
      contentView = new GifImageView(activity);
      contentView.setId(ViewIds.generateId());
      container.addView(contentView);
    }
    addView(container);

    timerLabel = new CloseSkipView(activity);
    timerLabel.setId(ViewIds.generateId());
    timerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    timerLabel.setTextColor(Color.WHITE);
    int px9 = DisplayUtils2.dpToPx(activity, 9);
    int px2 = DisplayUtils2.dpToPx(activity, 2);
    timerLabel.setPadding(px9, px2, px9, px2);
    timerLabel.setTypeface(Typeface.MONOSPACE);
    addView(timerLabel);

    this.closeSize = DisplayUtils2.dpToPx(activity, 32);
    this.host = view;
    
    // Must run after host is set, because layoutFullscreen reads host. The addView calls above
    // gave both children RelativeLayout params, which the layout methods cast and edit.
    bindAd(data);
    View.OnClickListener clickListener = PopupView.this::onCloseClicked;
    setOnClickListener(clickListener);
    timerLabel.setOnClickListener(clickListener);
    // The timer is posted only for promotion content with a positive display time. bindAd has just
    // set closeAt from that same value.
    if (data.content != null && data.content.displayTime > 0) {
      postDelayed(countDown, data.content.displayTime);          
    }
  }

  /**
   * Closing is tracked only for promotion content; a fallback popup closes without an event.
   */
  private void onCloseClicked(View view) {
    DTGifKeyboard.removeActivityListener(host);
    if (data.content != null) {
      DTGifKeyboard.trackAdEvent(data.placement, "close", "pop_click_close", null, data.extra);
    }
  }
  
  /**
   * Promotion content takes precedence over the fallback; with neither, nothing is bound. The
   * "fullscreen" style uses ratio 0,0 and the fullscreen layout, while other styles use the
   * content's width and height in compact layout. A fallback is always a square compact image with
   * countdown -1. This method is also called again to rebind in place when a popup link is
   * clicked.
   */
  private void bindAd(PopupData data) {
    if (data.content != null) {
      PopupPromotion content = data.content;
      boolean fullscreen = TextUtils.equals(content.style, "fullscreen");
      if (fullscreen) {
        container.setRatio(0, 0);
        layoutFullscreen();
      } else {
        container.setRatio(content.width, content.height);
        layoutCompact();
      }
      contentView.loadWithSize(content.image, -1, -1, 0, fullscreen, new PopupOutcomeListener(PopupView.this, data));
      timerLabel.startCountdown(content.displayTime);
      if (content.displayTime > 0) {
        closeAt = System.currentTimeMillis() + content.displayTime;        
      }
      contentView.setOnClickListener((View v) -> {
        onContentClicked(content, data, v);        
      });
    } else if (data.fallback != null) {
      OverlayData fallback = data.fallback;
      container.setRatio(1, 1);
      layoutCompact();
      contentView.loadWithSize(fallback.imageUrl, -1, -1, 0, true, new FallbackOutcomeListener(PopupView.this, data, fallback));
      timerLabel.startCountdown(-1);
      contentView.setOnClickListener((View v) -> {
        onFallbackClicked(data, fallback, v);        
      });
    }
  }

  private void onContentClicked(PopupPromotion content, PopupData data, View v) {
    if (content.open != null) {
      // A link of type "popup" that carries popupInfo rebinds this same view with the new content,
      // keeping the placement, unit and tracking ids and passing the new extra. Any other link
      // opens through openAd and the popup closes.
      if (TextUtils.equals(content.open.type, "popup") && content.open.popupInfo != null) {
        String extra = LinkOpener.openLink(data.placement, "pop_adclick", data.trackingId, data.extra);
        // The extra returned by the link call is kept so later tracking carries it.
        data.setExtra(extra);
        bindAd(new PopupData(content.open.popupInfo, data.placement, data.unitId, data.trackingId, extra));
      } else {
        String extra = LinkOpener.openAd((Activity) getContext(), content.open, data.placement, "pop_adclick", data.trackingId, data.extra);
        data.setExtra(extra);
        DTGifKeyboard.removeActivityListener(host);
      }
    }
  }
  private void onFallbackClicked(PopupData data, OverlayData fallback, View v) {
    DTGifKeyboard.handleResourceClick((Activity) getContext(), data.clickSpec, data.popupSpec, fallback);
  }

  /**
   * The container fills the view and the label becomes a skip button at the top right, 49 dp from
   * the top and 20 dp from the right. Rules that compact layout sets are cleared with 0, so
   * switching between the two layouts in either direction leaves no stale rule.
   */
  public void layoutFullscreen() {
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
      layoutParams.leftMargin = 0;
      layoutParams.bottomMargin = 0;
      layoutParams.rightMargin = 0;
      layoutParams.topMargin = 0;
      layoutParams.height = LayoutParams.MATCH_PARENT;
      layoutParams.width = LayoutParams.MATCH_PARENT;
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    }
    {
      timerLabel.setSkipMode(true);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timerLabel.getLayoutParams();
      layoutParams.width = LayoutParams.WRAP_CONTENT;
      layoutParams.height = LayoutParams.WRAP_CONTENT;
      layoutParams.topMargin = DisplayUtils2.dpToPx(host.getActivity(), 49);
      layoutParams.rightMargin = DisplayUtils2.dpToPx(host.getActivity(), 20);
      layoutParams.bottomMargin = 0;
      layoutParams.addRule(RelativeLayout.BELOW, 0);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
  }

  /**
   * The container is inset 50 dp on the left and right and centred vertically. The label becomes a
   * closeSize square centred 23 dp below it. The top and right rules from the fullscreen layout
   * are cleared.
   */
  public void layoutCompact() {
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
      layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtils2.dpToPx(getContext(), 50);
      layoutParams.bottomMargin = 0;
      layoutParams.topMargin = 0;
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    {
      timerLabel.setSkipMode(false);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timerLabel.getLayoutParams();
      layoutParams.width = closeSize;
      layoutParams.height = closeSize;
      layoutParams.topMargin = DisplayUtils2.dpToPx(getContext(), 23);
      layoutParams.rightMargin = 0;
      layoutParams.addRule(RelativeLayout.BELOW, container.getId());
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    // Each attach reports the open and replaces extra with the returned value.
    String id = LinkOpener.openLink(data.placement, data.unitId, data.trackingId, data.extra);
    data.setExtra(id);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }
  
  /**
   * Extends WeakReference, so a posted countdown holds the popup only weakly. It closes the popup
   * and tracks a count_down close when due.
   */
  private static class CountDownTask extends WeakReference<PopupView> implements Runnable {
    private CountDownTask(PopupView view) {
      super(view);
    }

    @Override
    public void run() {
      PopupView view = get();
      if (view != null && view.attached) {
        PopupData data = view.data;
        long now = System.currentTimeMillis();
        // If it runs early it reposts for the time that remains; for example, running 1000 ms
        // before closeAt reposts with a 1000 ms delay.
        if (now >= view.closeAt) {
          DTGifKeyboard.removeActivityListener(view.host);                  
          DTGifKeyboard.trackAdEvent(data.placement, "close", "count_down", data.trackingId, data.extra);
        } else {
          view.postDelayed(view.countDown, view.closeAt - now);          
        }
      }
    }
  }
  
  /**
   * Holds one of two shapes: promotion content with placement, unit and tracking ids, or fallback
   * data with slot and space specs. The fields of the unused shape are null. extra is the only
   * field that changes after construction.
   */
  public static class PopupData {
    
    private final com.valnezo.api.model.promotion.PopupPromotion content;
    private final com.valnezo.thirdparty.provider.OverlayData fallback;
    
    final AdSlot popupSpec;
    final AdSpace clickSpec;

    final String placement;
    private final String unitId;
    String extra;
    private final String trackingId;

    public PopupData(PopupPromotion content, String placement, String unitId, String trackingId, String extra) {
      this.content = content;
      this.placement = placement;
      this.unitId = unitId;
      this.trackingId = trackingId;
      this.extra = extra;
      this.popupSpec = null;
      this.fallback = null;
      this.clickSpec = null;
    }

    public PopupData(AdSlot popupSpec, OverlayData fallback, AdSpace clickSpec) {
      this.content = null;
      this.placement = null;
      this.unitId = null;
      this.trackingId = null;
      this.extra = null;
      this.popupSpec = popupSpec;
      this.fallback = fallback;
      this.clickSpec = clickSpec;
    }

    private void setExtra(String extra) {
      this.extra = extra;
    }
    
  }

}
