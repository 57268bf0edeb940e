/*
 * Receives the result of a GifDrawable's ImageCache load and applies it to that drawable. On
 * success it stores the GifInfo, allocates the frame bitmaps and calls onLoaded. On failure it
 * marks the drawable failed, reports once to its listener and schedules a redraw so the error
 * drawable shows.
 */
package com.valnezo.sdk.image3;

import android.graphics.Bitmap;

import com.valnezo.task.AsyncCallback;
import com.valnezo.sdk.image2.GifInfo;
import com.valnezo.sdk.image2.ImageCache;

class DecodeCallback extends ImageCache.LoadCallback {
    final GifDrawable drawable;

    DecodeCallback(GifDrawable drawable, AsyncCallback.ExecType execType) {
        super(execType);
        this.drawable = drawable;
    }

    @Override
    protected void onSuccess(Object info) {
        onInfoLoaded((GifInfo) info);
    }

    protected void onInfoLoaded(GifInfo info) {
        this.drawable.gifInfo = info;

        // Only animated images get the three full-size ARGB_8888 buffers that frame composition
        // needs. A still image's frame is set later from its decoded file.
        if (this.drawable.gifInfo.isAnimated()) {
            this.drawable.previousFrame = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
            this.drawable.backBuffer = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
            this.drawable.frame = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
        }

        this.drawable.onLoaded();
    }

    @Override
    public void onFailure(int i, String failure) {
        this.drawable.failed = true;

        if (this.drawable.loadCallback != null) {
            this.drawable.loadCallback.callFailure(i, "Failed loading image.");
            // Cleared so that no later outcome is reported again.
            this.drawable.loadCallback = null;
        }

        DrawableInvalidator.schedule(this.drawable);
    }
}
