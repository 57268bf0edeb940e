/*
 * Compound view that shows a main GIF with two overlay layers, a corner icon, a caption label and
 * a badge below, and fills those extras from promotion data. load sets the main drawable and its
 * size, and reuses the drawable when the same URL is already loaded. Promotion data arrives in two
 * steps: nextRequestId clears the extras and returns a new id, and loadIfCurrent applies the data
 * only if no newer id has been issued since then. Drawable animation follows window attachment,
 * and taps go to ImageClickListener, which reads the package-private fields.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.digest.promotion.Promotion;
import com.valnezo.digest.promotion.TextBanner;
import com.valnezo.sdk.image2.DrawableCompat;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.GifDrawable;
import com.valnezo.sdk.image3.ViewIds;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.ThemeConfig;
import com.valnezo.sdk.visible.config.ThemeDefaults;
import com.valnezo.sdk.visible.state.StateHolder;

import java.util.concurrent.atomic.AtomicInteger;

public class DTImageView extends RelativeLayout implements StateHolder {

  /**
   * Ids are generated once per class and shared by every instance. The RelativeLayout rules only
   * look them up among one view's own children.
   */
  private static final int imageId = ViewIds.generateId();
  private static final int iconId = ViewIds.generateId();
  private static final int badgeId = ViewIds.generateId();
  /**
   * Static theme shared by all instances; setTheme only affects views created afterwards, because
   * the constructor reads it once.
   */
  private static ThemeConfig theme = new ThemeDefaults();
  private LabelView tagView;
  AspectRatioView imageView;
  private AspectRatioView overlayTop;
  private AspectRatioView overlayBottom;
  private TextView labelView;
  /**
   * Starts at Integer.MIN_VALUE, so the first issued id is MIN_VALUE + 1. incrementAndGet keeps
   * the ids distinct across threads.
   */
  private AtomicInteger requestCounter = new AtomicInteger(Integer.MIN_VALUE);
  Promotion imageInfo;
  View iconView;
  private int width = 240;
  private int height = 240;
  boolean roundCorners = false;
  boolean autoPlay = false;
  Drawable placeholder;
  Drawable errorDrawable;
  String gifUrl;
  String gifId;
  String tail;
  GifDrawable avatarDrawable;
  GifDrawable mainDrawable;
  String sessionId;

  public DTImageView(Context context) {
    this(context, null);
  }

  public DTImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    imageView = new AspectRatioView(context);
    imageView.setId(imageId);
    RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, height);
    imageView.setLayoutParams(layoutParams);
    addView(imageView);

    overlayTop = new AspectRatioView(context);
    layoutParams = new LayoutParams(width, height);
    // Both overlays match the main image's bounds through align rules, and they are added after it
    // so they draw on top.
    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageId);
    layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageId);
    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageId);
    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
    overlayTop.setLayoutParams(layoutParams);
    addView(overlayTop);

    overlayBottom = new AspectRatioView(context);
    layoutParams = new LayoutParams(width, height);
    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageId);
    layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageId);
    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageId);
    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
    overlayBottom.setLayoutParams(layoutParams);
    addView(overlayBottom);

    iconView = new View(context);
    iconView.setId(iconId);
    // The icon is a 25 dp square pinned to the image's top right corner.
    int iconSize = DisplayUtils2.dpToPx(context, 25.0f);
    RelativeLayout.LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
    iconLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageId);
    iconLayoutParams.addRule(RelativeLayout.ALIGN_TOP, imageId);
    iconView.setLayoutParams(iconLayoutParams);
    addView(iconView);

    FrameLayout labelContainer = new FrameLayout(context);
    RelativeLayout.LayoutParams labelContainerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    labelContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
    labelContainerParams.addRule(RelativeLayout.ALIGN_LEFT, imageId);
    labelContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, imageId);
    // 4 dp is used both as the label's bottom offset and as its padding on every side.
    int margin = DisplayUtils2.dpToPx(context, 4.0f);
    labelContainerParams.bottomMargin = margin;
    labelContainer.setLayoutParams(labelContainerParams);
    labelView = new TextView(context);
    FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    labelView.setLayoutParams(labelLayoutParams);
    labelView.setPadding(margin, margin, margin, margin);
    labelView.setGravity(Gravity.CENTER);
    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    labelContainer.addView(labelView);
    addView(labelContainer);

    tagView = new LabelView(context);
    tagView.setId(badgeId);
    layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(BELOW, imageId);
    layoutParams.addRule(ALIGN_PARENT_LEFT);
    layoutParams.topMargin = DisplayUtils2.dpToPx(context, 6.0f);
    tagView.setLayoutParams(layoutParams);
    // The badge sits 6 dp below the image and starts INVISIBLE, so it keeps its layout space even
    // when empty.
    tagView.setVisibility(INVISIBLE);
    addView(tagView);
    tagView.applyTheme(theme);

    setClickable(true);
    // Clickable so taps reach ImageClickListener, which uses this context to start the detail
    // activity.
    setOnClickListener(new ImageClickListener(this, context));
  }

  public static void setTheme(ThemeConfig config) {
    theme = config;
  }

  /**
   * Clears the shown promotion extras and issues a new id. If one call returns n and the next
   * returns n + 1, a later loadIfCurrent carrying n is ignored.
   */
  public int nextRequestId() {
    applyImageInfo(null);
    return requestCounter.incrementAndGet();
  }

  public void load(String sessionId, String gifUrl, String gifId, int width, int height,
      DTOutcomeListener outcomeListener) {
    this.sessionId = sessionId;
    // Same URL and already READY: only the size changes, and the listener gets onSuccess at once
    // because no new drawable is created to report it. sessionId is set before this check, so it
    // updates on both paths.
    if (TextUtils.equals(gifUrl, this.gifUrl) && getState() == LoadState.READY) {
      this.width = width;
      this.height = height;
      imageView.getLayoutParams().width = width;
      imageView.getLayoutParams().height = height;
      imageView.requestLayout();
      if (outcomeListener != null) {
        outcomeListener.onSuccess();
      }
      return;
    }
    if (mainDrawable != null) {
      mainDrawable.setAnimating(false);
    }
    this.gifUrl = gifUrl;
    this.gifId = gifId;
    this.width = width;
    this.height = height;
    mainDrawable = GifDrawable
        .create(gifUrl, getResources(), roundCorners, placeholder, autoPlay, errorDrawable,
            outcomeListener);
    imageView.setBackgroundDrawable(mainDrawable);
    imageView.getLayoutParams().width = width;
    imageView.getLayoutParams().height = height;
    imageView.requestLayout();
    invalidate();
  }

  public void loadIfCurrent(int requestId, Promotion imageInfo) {
    // Only data carrying the most recently issued id is applied.
    if (requestCounter.get() == requestId) {
      applyImageInfo(imageInfo);
    }
  }

  private void applyImageInfo(Promotion imageInfo) {
    // The previous icon animation is stopped before the info and the icon are replaced.
    if (avatarDrawable != null) {
      avatarDrawable.setAnimating(false);
    }
    this.imageInfo = imageInfo;
    if (imageInfo != null) {
      // Type 1 with promotion info drives the icon, badge texts, caption label and overlays. Type
      // 3 with a code only sets tail. Other types change nothing besides imageInfo.
      if (imageInfo.imageType == 1 && imageInfo.promotionInfo != null) {
        if (imageInfo.promotionInfo.icon != null) {
          avatarDrawable = new GifDrawable(imageInfo.promotionInfo.icon, null, getResources(),
              false, null);
          DrawableCompat.setBackground(iconView, avatarDrawable);

        } else {
          DrawableCompat.setBackground(iconView, null);
        }
        // promotionTexts and promotionTextColors must each hold at least two entries. The badge is
        // hidden only when both texts are null or empty.
        String text1 = imageInfo.promotionInfo.promotionTexts[0];
        String text2 = imageInfo.promotionInfo.promotionTexts[1];
        tagView.setVisibility(TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)
            ? INVISIBLE : VISIBLE);
        tagView.setPrimaryText(text1, imageInfo.promotionInfo.promotionTextColors[0]);
        tagView.setSecondaryText(text2, imageInfo.promotionInfo.promotionTextColors[1]);
        if (imageInfo.promotionInfo.picInfo != null) {
          TextBanner banner = imageInfo.promotionInfo.picInfo;
          // The caption is hidden only when both text and background color are absent. A missing
          // text color leaves the previous color in place.
          if (banner.text == null && banner.textBgColor == null) {
            labelView.setVisibility(GONE);
          } else {
            labelView.setVisibility(VISIBLE);
            if (banner.text != null) {
              labelView.setText(banner.text);
            } else {
              labelView.setText(null);
            }
            if (banner.textBgColor != null) {
              labelView.setBackgroundColor(banner.textBgColor);
            } else {
              DrawableCompat.setBackground(labelView, null);
            }
            if (banner.textColor != null) {
              labelView.setTextColor(banner.textColor);
            }
          }
          // pics must hold at least two entries: the first fills the top overlay and the second
          // the bottom one, and each overlay is hidden when its entry is null.
          if (banner.pics[0] != null) {
            overlayTop.setVisibility(VISIBLE);
            DrawableCompat.setBackground(overlayTop, new GifDrawable(banner.pics[0],
                null, getResources(), false, null));
          } else {
            overlayTop.setVisibility(GONE);
          }
          if (banner.pics[1] != null) {
            overlayBottom.setVisibility(VISIBLE);
            DrawableCompat.setBackground(overlayBottom, new GifDrawable(banner.pics[1],
                null, getResources(), false, null));
          } else {
            overlayBottom.setVisibility(GONE);
          }
        } else {
          labelView.setVisibility(GONE);
          overlayTop.setVisibility(GONE);
          overlayBottom.setVisibility(GONE);
        }

        // ImageClickListener reads tail when the ad is clicked. tail is not reset on this path, so
        // an earlier value stays when no link is computed.
        if (imageInfo.promotionInfo.open != null) {
          tail = LinkOpener.openLink(imageInfo.promotionInfo.guid,
              "imagetail_1", null, null);
        }
      } else if (imageInfo.imageType == 3 && imageInfo.code != null) {
        tail = LinkOpener.openLink(imageInfo.code, "imagetail_3", null, null);
      }
    } else {
      // Null info resets every extra: the badge becomes invisible, the icon is cleared, and the
      // label and overlays are gone. The main image is left as it is.
      tagView.setVisibility(INVISIBLE);
      DrawableCompat.setBackground(iconView, null);
      labelView.setVisibility(GONE);
      overlayTop.setVisibility(GONE);
      overlayBottom.setVisibility(GONE);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mainDrawable != null) {
      mainDrawable.setAnimating(true);
    }
    if (avatarDrawable != null) {
      avatarDrawable.setAnimating(true);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mainDrawable != null) {
      mainDrawable.setAnimating(false);
    }
    if (avatarDrawable != null) {
      avatarDrawable.setAnimating(false);
    }
  }

  /**
   * FAILED is checked before READY, so a drawable that reports both counts as failed. No drawable
   * yet counts as LOADING.
   */
  public LoadState getState() {
    if (mainDrawable != null) {
      if (mainDrawable.isFailed()) {
        return LoadState.FAILED;
      }
      if (mainDrawable.isLoaded()) {
        return LoadState.READY;
      }
    }
    return LoadState.LOADING;
  }

}
