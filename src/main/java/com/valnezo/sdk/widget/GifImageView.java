/*
 * Plain view that draws a GIF drawable as its background and reports LOADING, READY or FAILED from
 * that drawable. Each load bumps a token and reuses the current drawable when the URL matches and
 * it is already loaded. Otherwise it builds a new drawable with the stored placeholder and error
 * settings. Animation is switched on and off with window attachment, and the size from the last
 * load overrides normal measuring.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valnezo.sdk.image3.GifDrawable;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.state.StateHolder;

public class GifImageView extends View implements StateHolder {

  private String gifUrl;
  private GifDrawable gifDrawable;
  private Drawable placeholder;
  private Drawable errorDrawable;
  /**
   * Starts at Long.MIN_VALUE and goes up by one on every loadWithSize call, including the reuse
   * path. A saved token that no longer matches means a later load has started.
   */
  private long loadToken = Long.MIN_VALUE;
  private boolean hasPlaceholder = false;
  private boolean hasError = false;
  /**
   * -1 means unset; once both are non-negative, onMeasure uses them exactly and ignores the
   * measure specs.
   */
  private int fixedWidth = -1;
  private int fixedHeight = -1;
  private boolean attached = false;

  public GifImageView(Context context) {
    this(context, null);
  }

  public GifImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void load(String gifUrl, int w, int h,
      DTOutcomeListener outcomeListener) {
    loadWithSize(gifUrl, w, h, 0, false, outcomeListener);
  }

  public void loadWithSize(String gifUrl, int w, int h,
      int radius, boolean noOverlay, DTOutcomeListener outcomeListener) {
    loadToken += 1;
    // Same URL and already READY: only the size changes, and the listener gets onSuccess right
    // away because no new drawable would report it.
    if (TextUtils.equals(this.gifUrl, gifUrl) && getState() == LoadState.READY) {
      fixedWidth = w;
      fixedHeight = h;
      requestLayout();
      if (outcomeListener != null) {
        outcomeListener.onSuccess();
      }
      return;
    }
    // The old drawable is stopped before it is replaced, so it no longer animates once it is off
    // the view.
    if (gifDrawable != null) {
      gifDrawable.setAnimating(false);
    }
    this.gifUrl = gifUrl;
    gifDrawable = GifDrawable.create(gifUrl, getResources(), hasPlaceholder, placeholder,
        hasError, errorDrawable, outcomeListener);
    // create may return null; then the background is cleared and the new size still applies.
    if (gifDrawable != null) {
      gifDrawable.setCornerRadius(radius);
      gifDrawable.setCenterCrop(noOverlay);
    }
    fixedWidth = w;
    fixedHeight = h;
    setBackgroundDrawable(gifDrawable);
  }

  public long getLoadToken() {
    return loadToken;
  }

  /**
   * Placeholder and error drawables only affect later loads; the matching flags are passed to
   * create next to them.
   */
  public void setPlaceholder(Drawable placeholder) {
    hasPlaceholder = true;
    this.placeholder = placeholder;
  }

  public void setErrorDrawable(Drawable errorDrawable) {
    hasError = true;
    this.errorDrawable = errorDrawable;
  }

  public boolean isAttached() {
    return attached;
  }

  public LoadState getState() {
    // As in DTImageView, failure takes priority over loaded, and a missing drawable means LOADING.
    if (gifDrawable != null) {
      if (gifDrawable.isFailed()) {
        return LoadState.FAILED;
      }
      if (gifDrawable.isLoaded()) {
        return LoadState.READY;
      }
    }
    return LoadState.LOADING;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    if (gifDrawable != null) {
      gifDrawable.setAnimating(true);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
    if (gifDrawable != null) {
      gifDrawable.setAnimating(false);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (fixedWidth >= 0 && fixedHeight >= 0) {
      setMeasuredDimension(fixedWidth, fixedHeight);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
