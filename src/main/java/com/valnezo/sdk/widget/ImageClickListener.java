/*
 * Handles taps on a DTImageView by reading its package-private fields. On a loaded image, a tap
 * opens a promotion link when the info is type 1 with an open target. Otherwise it starts the
 * ImageDetail activity with the session, GIF id, URL and intrinsic size. On a failed image, a tap
 * rebuilds the main and icon drawables to retry the load. A tap while loading does nothing.
 */
package com.valnezo.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valnezo.sdk.activity.ImageDetail;
import com.valnezo.sdk.image2.DrawableCompat;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.image3.GifDrawable;
import com.valnezo.sdk.visible.state.StateHolder;

class ImageClickListener implements View.OnClickListener {

  final DTImageView imageView;
  final Context context;

  ImageClickListener(DTImageView imageView, Context context) {
    this.imageView = imageView;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    StateHolder.LoadState state = imageView.getState();
    if (state == StateHolder.LoadState.READY) {
      if (imageView.imageInfo != null &&
          imageView.imageInfo.imageType == 1 &&
          imageView.imageInfo.promotionInfo != null &&
          imageView.imageInfo.promotionInfo.open != null) {
        // Passes the tail computed in applyImageInfo; the cast requires the view's context to be
        // an Activity.
        LinkOpener.openAd((Activity) imageView.getContext(),
            imageView.imageInfo.promotionInfo.open,
            imageView.imageInfo.promotionInfo.guid,
            "imagetail_adclick", null, imageView.tail);
      } else {
        Intent intent = new Intent(context, ImageDetail.class);
        intent.putExtra("session_id", imageView.sessionId);
        intent.putExtra("gif_id", imageView.gifId);
        intent.putExtra("gif_url", imageView.gifUrl);
        // Width and height fall back to 0 when no main drawable exists.
        intent.putExtra("gif_width",
            imageView.mainDrawable == null ? 0 : imageView.mainDrawable.getIntrinsicWidth());
        intent.putExtra("gif_height",
            imageView.mainDrawable == null ? 0 : imageView.mainDrawable.getIntrinsicHeight());
        context.startActivity(intent);
      }
    } else if (state == StateHolder.LoadState.FAILED) {
      // The retry passes a null outcome listener, so the original load caller gets no result for
      // this attempt.
      imageView.mainDrawable =
          GifDrawable.create(imageView.gifUrl, imageView.getResources(),
              imageView.roundCorners, imageView.placeholder, imageView.autoPlay,
              imageView.errorDrawable, null);
      imageView.imageView.setBackgroundDrawable(imageView.mainDrawable);
      // Rebuilds the icon under the same type 1 conditions as applyImageInfo; otherwise the icon
      // is cleared.
      if (imageView.imageInfo != null &&
          imageView.imageInfo.imageType == 1 &&
          imageView.imageInfo.promotionInfo != null &&
          imageView.imageInfo.promotionInfo.icon != null) {
        imageView.avatarDrawable =
            new GifDrawable(imageView.imageInfo.promotionInfo.icon, null,
                imageView.getResources(), false, null);
        DrawableCompat.setBackground(imageView.iconView, imageView.avatarDrawable);
      } else {
        DrawableCompat.setBackground(imageView.iconView, null);
      }
      imageView.invalidate();
    }
  }
}
